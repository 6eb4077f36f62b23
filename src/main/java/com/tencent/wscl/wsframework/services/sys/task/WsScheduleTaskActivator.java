/*
 * On start, builds the task manager, starts its worker thread and only then registers the manager;
 * stop undoes these steps in reverse order.
 */
package com.tencent.wscl.wsframework.services.sys.task;

import com.tencent.wscl.wsframework.access.IBundleContext;
import com.tencent.wscl.wsframework.access.IWsActivator;

/**
 * Registers "WsScheduleTask": a TaskManager whose normal queue one TaskProcessor thread works off.
 */
public class WsScheduleTaskActivator implements IWsActivator {

	private TaskProcessor processor = null;

	@Override
	public void start(IBundleContext bundleContext) {
		TaskManager manager = new TaskManager(null, new NormalScheduleStrategy());
		processor = new TaskProcessor(new ThreadGroup(WsScheduleTaskActivator.class.getName()),
				TaskProcessor.class.getName(), manager);
		// Below 10, so the worker takes from the normal queue
		processor.setPriority(5);
		// Daemon, so the worker does not keep the process alive on its own.
		processor.setDaemon(true);
		processor.start();
		bundleContext.registerService("WsScheduleTask", manager);
	}

	@Override
	public void stop(IBundleContext bundleContext) {
		// Unregistered first, so no new lookup returns a manager whose worker is stopping.
		bundleContext.unRegisterService("WsScheduleTask");
		if (processor != null) {
			processor.shutdown();
			processor = null;
		}
	}
}
