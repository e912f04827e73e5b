/*
 * Logs in with a phone and password through a Volley request and keeps the Set-Cookie header the
 * server returns in the static cookies field. The constructor stores the queue and credentials.
 * getHttpsCookie builds the request and only enqueues it, so cookies is filled later, after the
 * response arrives on Volley's own threads.
 */
package com.edu.logistics.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;

/**
 * 使用volley 保持与服务器会话
 * 获得sessionId
 */
public class VolleySessionIdUtil {
	/**
	 * Shared by every instance and written from Volley's network thread, hence volatile. It is
	 * replaced on each response and becomes null when the header is absent.
	 */
	public static volatile String cookies;
    public static String JSESSIONID = "JSESSIONID";
	public static String TAG = "Util";
	
	 
	private RequestQueue mQueue;
	String password; //用户密码
	String phone; //电话
	public VolleySessionIdUtil(RequestQueue queue,String phone,String password){
		this.mQueue = queue;
		this.password = password;
		this.phone = phone;
	}
	

	 
	 public void getHttpsCookie(){    
			String httpsIndexUrl =  "https://www.freight-app.example/app/goodsOwer/login.htm" ;      
	        // 构造StringRequest (可直接使用StringRequest得到请求数据，或者构建其他Request对象，得到经过包装的数据)    
	         StringRequest request = new StringRequest(Request.Method.GET, httpsIndexUrl,new Response.Listener<String>() {     
	
	                    @Override  
	                     public void onResponse(String response) {    
	                    	// Runs after parseNetworkResponse has stored the header, so the value
	                    	// logged is this response's cookie.
	                    	android.util.Log.e(TAG, "cookies:"+cookies);
	                    }       
	            }, new Response.ErrorListener() {    
	                        @Override    
	                         public void onErrorResponse(VolleyError error) {
	                        	 if (error != null) {    
	                        	        android.util.Log.e("Error.Response",String.valueOf(error.getMessage()));
	                        	    }  
	                        }    
	            }    
	           ){        
			        // Built anew each time Volley asks, from the phone and password given to the
			        // constructor.
			        protected java.util.Map<String,String> getParams() throws AuthFailureError {
						HashMap<String, String> params = new HashMap<String,String>();
						android.util.Log.e("getHttpsCookie", String.valueOf(phone));
						params.put("phone", phone);
						params.put("userpassword", password);
			        	return params;   
			            };   
			                 protected Response<String> parseNetworkResponse(NetworkResponse response) {
			                	 // The body is parsed by the StringRequest default first; this
			                	 // override only adds cookie capture.
			                	 Response<String> superResponse = super.parseNetworkResponse(response);
			                	 String rawCookies = response.headers.get("Set-Cookie");
			                	 cookies = rawCookies;
				                 android.util.Log.d("getHttpsCookie", String.valueOf(cookies));
				                 return superResponse;     
		                 };     
	           };
		       //将请求加入全局队列中  
		           mQueue.add(request);     
	        }  
	 
	
	
	
}
