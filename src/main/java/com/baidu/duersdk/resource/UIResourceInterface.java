package com.baidu.duersdk.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duersdk.CommonInterface;

/**
 * 资源接口
 * 
 */
public interface UIResourceInterface extends CommonInterface {
    /**
     * This is marked loadwhenuse in PlatformSdkConfig. If it cannot be built with a Context,
     * NullGetResImpl is used instead.
     */
    String CLASSIMPLNAME = "com.baidu.duersdk.resource.GetResImpl";
    /**
     * The fallback serves everything from the caller's own Context resources, and it returns null
     * from getBaseDrawable. Callers therefore cannot count on a bg drawable existing.
     */
    String CLASSDEFAULTNAME = "com.baidu.duersdk.resource.NullGetResImpl";

    /**
     *
     * 获取应该使用的resouce
     * @param context
     * @return Resources 返回resources
     */
    Resources getResources(Context context);

    /**
     * 获取assets
     *
     * @param context
     * @return AssetManager 
     */
    AssetManager getAssets(Context context);

    /**
     * 获取Resource中的String类型数据
     *
     * @param context
     * @param id
     * @return String 
     */
    String getString(Context context, int id);

    /**
     * 获取Resource中的Drawable图片
     *
     * @param context
     * @param id
     * @return Drawable
     */
    Drawable getDrawable(Context context, int id);

    /**
     * 获取Layout布局对象
     * 
     * @param context
     * @return LayoutInflater
     */
    LayoutInflater getInflater(Context context);

    /**
     * Inflate a new view hierarchy from the specified xml resource.
     * 
     * @param context
     * @param resource
     * @param root
     * @return View
     */
    View inflate(Context context, int resource, ViewGroup root);

    /**
     * Inflate a new view hierarchy from the specified xml resource.
     * 
     * @param context
     * @param resource
     * @param root
     * @param attachToRoot
     * @return View
     */
    View inflate(Context context, int resource, ViewGroup root, boolean attachToRoot);

    /**
     * 获取bg/xxx的Drawable，开发者传“xxx”
     * 
     * @param context
     * @param name
     * @return Drawable
     */
    Drawable getBaseDrawable(Context context, String name);

}
