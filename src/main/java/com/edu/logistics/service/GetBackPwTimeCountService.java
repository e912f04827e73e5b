/*
 * Runs the counter as a started service. onCreate registers with EventBus and starts the first
 * thread, and later start requests launch a new one only after a run has ended. The service and
 * its worker thread share count and status. The thread clears status when count reaches waitTime,
 * which is what lets onStartCommand restart from zero.
 */
package com.edu.logistics.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.edu.logistics.MyApplication;
import com.edu.logistics.event.GetBackPwTimeCountEvent;

import de.greenrobot.event.EventBus;

/**
 * Counts seconds on a background thread, posts each value as a GetBackPwTimeCountEvent, and stops
 * at MyApplication's waitTime.
 */
public class GetBackPwTimeCountService extends Service{

	private int count = 0;
	/**
	 * True while a counting thread runs; it also gates restarts in onStartCommand.
	 */
	private boolean status = true;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();		
		EventBus.getDefault().register(this);		
		getTimeRunThread().start();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Skipped while a run is active, including the first start right after onCreate, so
		// repeated starts don't spawn parallel counters.
		if(!status){
			status = true;
			count = 0;
			getTimeRunThread().start();
		}
		return startId;
	}
	
	/**
	 * Builds a new, unstarted thread on each call; the caller must start it once.
	 */
	public Thread getTimeRunThread(){
		Thread timerunThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(status){
					count++;
					EventBus.getDefault().post(new GetBackPwTimeCountEvent(count));
					// The event equal to waitTime is posted before the loop stops.
					if(count == MyApplication.get().waitTime){
						status = false;
						break;
					}
					try {
						// The first event (1) is posted at once and event n after about n-1
						// seconds.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		return timerunThread;
	}

	/**
	 * An empty handler. Greenrobot EventBus 2 rejects registering a class with no onEvent methods,
	 * so this keeps onCreate's register call valid; it also receives the service's own posts and
	 * ignores them.
	 */
	public void onEventAsync(GetBackPwTimeCountEvent event){
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
