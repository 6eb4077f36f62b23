package com.tencent.transfer.services.dataprovider.access;

/**
 * No codes are assigned here, so only the constant names identify each kind.
 */
public enum DataKind {

	/**
	 * 实体数据。
	 */
	IENTITY,
	
	/**
	 * 操作数据。
	 */
	OPRET,	
	
	/**
	 * 流数据。
	 */
	STREAM,
	
	/**
	 * 媒体流。
	 */
	MEDIASTREAM,
	
	/**
	 * 媒体资源清单。
	 */
	MEDIALIST
}
