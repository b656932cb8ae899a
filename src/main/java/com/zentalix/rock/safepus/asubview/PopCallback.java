package com.zentalix.rock.safepus.asubview;

/**
 * Receives a pop's result. The pops shown call only the two-argument form, passing their OPERA or
 * TYPE code.
 */
public interface PopCallback {
	/**得到返回数据*/
	abstract void callback(Object obj);
	/**
	 * 得到返回数据
	 * @param selectOpera 选择的功能，具体可看各个POP中的OPERA接口说明，一个pops只有一个OPERA的定义
	 * @param obj 返回对象(有可能是空的，具体看调用pops时有没有setdata)
	 */
	public abstract void callback(int selectOpera,Object obj);
	
}
