package cn.com.taltenia.fdbl.system;

/**
 * 可放入 ActivityStack 的 Activity 标记接口
 */
public interface StackElement {
}
