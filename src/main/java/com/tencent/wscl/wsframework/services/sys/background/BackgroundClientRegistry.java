/*
 * Process-wide table from app id to factory, held in one static SparseArray shared by every
 * subclass.
 */
package com.tencent.wscl.wsframework.services.sys.background;

import android.util.SparseArray;

public abstract class BackgroundClientRegistry {
	
	protected static final SparseArray factories = new SparseArray();
	
	protected void register(int id, BackgroundClientFactory f) {
		// Registering an id a second time replaces the earlier factory.
		factories.put(id, f);
	}
	
	public static BackgroundClientFactory getFactory(int id) {
		return (BackgroundClientFactory)factories.get(id);
	}
}
