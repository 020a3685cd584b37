package com.m23.kuotaku.activity;

import app.adapters.DownlineAdapter;

/**
 * Keeps a reference to the list activity; declares no methods of its own.
 */
public final class DownlineItemListener implements DownlineAdapter.DownlineItemCallback {
	public final DownlineListActivity activity;
	
	public DownlineItemListener(final DownlineListActivity activity)
	{
		super();
		this.activity = activity;
	}
}
