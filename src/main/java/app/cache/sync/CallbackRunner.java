package app.cache.sync;

final class CallbackRunner implements Runnable {
	final CacheSync sync;
	final Task task;

	CallbackRunner(final CacheSync sync, final Task task) {
		this.sync = sync;
		this.task = task;
	}

	@Override
	public final void run() {
		// Check and call share one lock hold, so a clear under this lock cannot fall between.
		synchronized (CacheSync.getLock(this.sync)) {
			// The listener may have been cleared while this runnable was queued.
			if (CacheSync.getListener(this.sync) != null) {
				CacheSync.getListener(this.sync).onResult(this.task.getResult());
			}
			return;
		}
	}
}
