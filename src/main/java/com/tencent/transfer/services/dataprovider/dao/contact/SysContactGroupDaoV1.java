/*
 * Adds nothing to SysContactGroupDaoV2; the constructor only passes the context up, so every query
 * and write runs V2's code.
 */
package com.tencent.transfer.services.dataprovider.dao.contact;

import android.content.Context;

/**
 * Group DAO that GroupDaoFactory picks before API 5. The groups table it reads is the same one V2
 * reads, so it keeps V2's queries.
 */
public class SysContactGroupDaoV1 extends SysContactGroupDaoV2 {

	public SysContactGroupDaoV1(Context context) {
		super(context);
	}
}
