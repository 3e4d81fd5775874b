/*
 * Holds process-wide executors: a cached pool, a fixed pool and a scheduled pool created together
 * by initialize, plus named single-thread pools created on demand. Scheduled tasks given a key are
 * tracked in futureMap so they can be checked, replaced or cancelled by key. release cancels every
 * tracked task, shuts down all pools and nulls the three shared pools so that initialize can build
 * them again. The execute methods do nothing while their pool is absent, but the schedule methods
 * use schedulePool directly and so need initialize to have run.
 */
package com.drasatro.frame.thread;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MXThreadManager {
	
	/**
	 * These three are null before initialize and again after release.
	 */
	public static ExecutorService cachedPool;
	public static ExecutorService fixedPool;
	public static ScheduledExecutorService schedulePool;
	/**
	 * Keys are full pool names; for executeSingle that is "single-" plus the caller's name.
	 */
	private static ConcurrentHashMap<String, ExecutorService> singlePoolMap = new ConcurrentHashMap<String, ExecutorService>();
	private static ConcurrentHashMap<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<String, ScheduledFuture<?>>();
	
	public static void initialize(int fixedFactor,int scheduleSize)
	{
		// The cached pool stands for all three, so a repeated call keeps the existing pools and
		// ignores the new sizes.
		if (cachedPool==null) {
			cachedPool=Executors.newCachedThreadPool(new ThreadFactory() {
				private final String name = "cached-thread-";
				// The counter starts at 1, giving thread names cached-thread-1, cached-thread-2
				// and so on.
				private int count = 1;

				public Thread newThread(Runnable r) {
					return new Thread(r, name + count++);
				}
			});
			
			// Pool size is processors times fixedFactor; for example, 4 processors with the
			// default factor 2 give 8 threads.
			fixedPool=Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*fixedFactor, new ThreadFactory() {
				private final String name = "fixed-thread-";
				private int count = 1;

				public Thread newThread(Runnable r) {
					return new Thread(r, name + count++);
				}
			});
			
			schedulePool=Executors.newScheduledThreadPool(scheduleSize, new ThreadFactory() {
				private final String name = "schedule-thread-";
				private int count = 1;

				public Thread newThread(Runnable r) {
					return new Thread(r, name + count++);
				}
			});
		}
	}
	
	public static void initialize()
	{
		initialize(2, 2);
	}
	
	public synchronized static void release()
	{
		if (cachedPool!=null) {
			if (!futureMap.isEmpty()) {
				Collection<ScheduledFuture<?>> values=futureMap.values();
				for (ScheduledFuture<?> future:values) {
					future.cancel(true);
				}
				futureMap.clear();
			}
			// shutdown stops new submissions but lets queued work finish, and it does not wait for
			// that work.
			cachedPool.shutdown();
			fixedPool.shutdown();
			schedulePool.shutdown();
			shutDownSinglePool();
			// Clearing the fields lets a later initialize build fresh pools, and until then
			// executeCached and executeFixed do nothing.
			cachedPool=null;
			fixedPool=null;
			schedulePool=null;
		}
	}
	
	public static final String single="single-";
	
	/**
	 * Registers the pool under the name exactly as given, with no prefix, and gives its one thread
	 * the same name; an existing pool under that name is replaced in the map without being shut
	 * down.
	 */
	public static ExecutorService createNewSinglePool(final String name)
	{
		ExecutorService pool=Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				return new Thread(r, name);
			}
		});
		
		singlePoolMap.put(name, pool);
		return pool;
	}
	
	/**
	 * Takes the unprefixed name, so "default" finds the pool stored as "single-default".
	 */
	public static ExecutorService findSingleService(String name){
		return singlePoolMap.get(single+name);
	}
	
	public static boolean containSingleService(String name){
		return singlePoolMap.containsKey(single+name);
	}
	
	public static void executeCached(Runnable runnable)
	{
		// Without an initialized pool the runnable is dropped silently.
		if (cachedPool!=null) {
			cachedPool.execute(runnable);
		}
	}
	
	public static void executeFixed(Runnable runnable)
	{
		if (fixedPool!=null) {
			fixedPool.execute(runnable);
		}
	}
	
	public static void executeSingle(String name,Runnable runnable)
	{
		// single pools are registered under the "single-" prefixed name
		String key=single+name;
		if (singlePoolMap!=null) {
			ExecutorService executor=null;
			// Tasks sent to the same name run one at a time, in submission order, on that pool's
			// single thread.
			if (singlePoolMap.containsKey(key)) {
				executor=singlePoolMap.get(key);
			}
			else {
				executor=createNewSinglePool(key);
			}
			executor.execute(runnable);
		}
	}
	
	public static void executeSingle(Runnable runnable)
	{
		executeSingle("default", runnable);
	}

	
	/**
	 * The task starts at once and then repeats every period milliseconds, measured start to start;
	 * the returned future is not tracked.
	 */
	public static ScheduledFuture<?> scheduleAtFixedRate(long period,Runnable runnable)
	{
		return schedulePool.scheduleAtFixedRate(runnable, 0, period, TimeUnit.MILLISECONDS);
	}
	
	public static ScheduledFuture<?> scheduleAtFixedRate(long period,Runnable runnable,TimeUnit timeUnit)
	{
		return schedulePool.scheduleAtFixedRate(runnable, 0, period, timeUnit);
	}
	
	public static ScheduledFuture<?> scheduleAtFixedRate(long period,Runnable runnable,String key)
	{
		// put replaces any future already stored under this key without cancelling it; the
		// CancelOld variants stop the old task first.
		ScheduledFuture<?> scheduledFuture=schedulePool.scheduleAtFixedRate(runnable, 0, period, TimeUnit.MILLISECONDS);
		futureMap.put(key, scheduledFuture);
		return scheduledFuture;
	}
	
	public static ScheduledFuture<?> scheduleAtFixedRate(long initialDelay,long period,Runnable runnable,String key)
	{
		ScheduledFuture<?> scheduledFuture=schedulePool.scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
		futureMap.put(key, scheduledFuture);
		return scheduledFuture;
	}
	
	/**
	 * With a fixed delay, the period counts from the end of one run to the start of the next.
	 */
	public static ScheduledFuture<?> scheduleWithFixedDelay(long period,Runnable runnable)
	{
		return schedulePool.scheduleWithFixedDelay(runnable, 0, period, TimeUnit.MILLISECONDS);
	}
	
	public static ScheduledFuture<?> scheduleWithFixedDelay(long initialDelay,long period,Runnable runnable)
	{
		return schedulePool.scheduleWithFixedDelay(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
	}
	
	public static ScheduledFuture<?> scheduleWithFixedDelay(long period,Runnable runnable,TimeUnit timeUnit)
	{
		return schedulePool.scheduleWithFixedDelay(runnable, 0, period, timeUnit);
	}
	
	public static ScheduledFuture<?> scheduleWithFixedDelay(long period,Runnable runnable,String key)
	{
		ScheduledFuture<?> scheduledFuture=schedulePool.scheduleWithFixedDelay(runnable, 0, period, TimeUnit.MILLISECONDS);
		futureMap.put(key, scheduledFuture);
		return scheduledFuture;
	}
	
	public static ScheduledFuture<?> scheduleWithFixedDelay(long initialDelay,long period,Runnable runnable,String key)
	{
		ScheduledFuture<?> scheduledFuture=schedulePool.scheduleWithFixedDelay(runnable, initialDelay,period, TimeUnit.MILLISECONDS);
		futureMap.put(key, scheduledFuture);
		return scheduledFuture;
	}
	
	public static ScheduledFuture<?> scheduleWithFixedDelayCancelOld(long period,Runnable runnable,String key)
	{
		cancelScheduledTask(key);
		return scheduleWithFixedDelay(period, runnable, key);
	}
	
	public static ScheduledFuture<?> scheduleWithFixedDelayCancelCreate(long period,Runnable runnable,String key)
	{
		// Keeps an existing task under this key and returns null instead of scheduling a second
		// one.
		if (hasScheduledTask(key)) {
			return null;
		}
		else {
			return scheduleWithFixedDelay(period, runnable, key);
		}
	}
	
	public static ScheduledFuture<?> scheduleWithFixedDelayCancelOld(long initialDelay,long period,Runnable runnable,String key)
	{
		cancelScheduledTask(key);
		return scheduleWithFixedDelay(initialDelay, period, runnable, key);
	}

    public static void cancelScheduledTask(String key)
    {
		ScheduledFuture<?> future=futureMap.get(key);
		if (future!=null) {
			// A key with no tracked task is ignored; cancel(true) also interrupts a run in
			// progress.
			future.cancel(true);
			futureMap.remove(key);
		}
    }

    public static boolean hasScheduledTask(String key){
    	return futureMap.containsKey(key);
    }
	
	/**
	 * Takes the stored key, such as "single-default"; an unknown key counts as shut down.
	 */
	public static boolean isShutDownSinglePool(String key)
	{
		ExecutorService executorService=singlePoolMap.get(key);
		if (executorService==null) {
			return true;
		}
		
		return executorService.isShutdown();
	}
	
	/**
	 * Also takes the stored, prefixed key; the pool finishes queued tasks but accepts no new ones.
	 */
	public static synchronized void shutDownSinglePool(String key)
	{
		if (singlePoolMap.containsKey(key)) {
			singlePoolMap.get(key).shutdown();
			singlePoolMap.remove(key);
		}
	}
	
	public static synchronized void shutDownSinglePool()
	{
		if (!singlePoolMap.isEmpty()) {
			Collection<ExecutorService> collection=singlePoolMap.values();
			for (ExecutorService item:collection) {
				item.shutdown();
			}
			singlePoolMap.clear();
		}
	}
}
