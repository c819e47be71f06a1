/*
 * Declares the word-segmentation component. wordSegment returns a boolean, and the listener
 * receives the words as a string array; the constants name the real and fallback classes.
 */
package com.baidu.duersdk.nlp;

import com.baidu.duersdk.CommonInterface;

public interface NlpInterface extends CommonInterface {

	public final static String CLASSIMPLNAME = "com.baidu.duersdk.nlp.NlpImpl";
	public final static String CLASSDEFAULTNAME = "com.baidu.duersdk.nlp.NullNlpImpl";

	/**
	 * 对句子进行分词，结果通过listener回调
	 */
	public boolean wordSegment(String toSegSentence, ISegResultListener segreListener);

	/**
	 * 分词结果回调listener
	 *
	 */
	public static interface ISegResultListener {
         void onResult(String[] nlpResult);
	}
}
