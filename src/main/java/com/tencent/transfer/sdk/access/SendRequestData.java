/*
 * Describes one data item in a send request; the defaults of zeros and an empty name are all
 * replaced by the sole constructor.
 */
package com.tencent.transfer.sdk.access;

/***
 * 发送请求中数据的格式
 * <p>
 * 
 * 
 */
public class SendRequestData {
	/***
	 * 数据类型
	 */
	public int type = 0;
	/***
	 * 数据个体数量量
	 */
	public int num = 0;
	/***
	 * 预计数据传输量大小
	 */
	public int sizeInK = 0;

	/***
	 * 数据名称
	 */
	public String name = "";

	/***
	 * 初始化
	 */
	public SendRequestData(int _type, int _num, int _sizeInK, String _name) {
		type = _type;
		num = _num;
		sizeInK = _sizeInK;
		name = _name;
	}
}
