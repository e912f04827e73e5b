/*
 * Runs the same started-service cycle as the password-reset counter. onCreate registers with
 * EventBus and launches the first counting thread, and onStartCommand launches another only after
 * a finished run has cleared status. Each tick posts the shared count, logs it, then sleeps one
 * second until count equals waitTime.
 */
package com.edu.logistics.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.edu.logistics.MyApplication;
import com.edu.logistics.event.TimeCountEvent;

import de.greenrobot.event.EventBus;

/**
 * Same per-second counter as GetBackPwTimeCountService, posting TimeCountEvent instead. Both stop
 * at MyApplication's waitTime.
 */
public class TimeCountService extends Service{

	private int count = 0;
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
		// Ignored during a run, including the first start that follows onCreate.
		if(!status){
			status = true;
			count = 0;
			getTimeRunThread().start();
		}
		return startId;
	}
	
	/**
	 * Each call returns a fresh, unstarted thread.
	 */
	public Thread getTimeRunThread(){
		Thread timerunThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(status){
					count++;
					EventBus.getDefault().post(new TimeCountEvent(count));
					Log.d("TimeCountService", count+"");
					// The final event equals waitTime and is posted before the loop exits; with
					// waitTime 60, posts 1 to 60 span about 59 seconds.
					if(count == MyApplication.get().waitTime){
						status = false;
						break;
					}
					try {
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
	 * Empty handler that keeps EventBus 2 registration valid and ignores the service's own
	 * TimeCountEvent posts.
	 */
	public void onEventAsync(TimeCountEvent event){
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
