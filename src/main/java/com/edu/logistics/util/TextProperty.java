/*
 * Reads text line by line and splits long lines into rows of at most wordNum characters, counting
 * filled rows in heigt. wordNum must be positive, and the text must yield at most 1024 rows or the
 * array store throws.
 */
package com.edu.logistics.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TextProperty{
	
		//最长高度1024
	   private String[] context= new String[1024];//用来储存每行的内容
	   private int heigt;
	   

		public TextProperty(int wordNum,InputStreamReader in) throws Exception {
		   int k;
		   int i = 0;
		   BufferedReader br = new BufferedReader(in);//创建一个缓冲区
		String s;
		while ((s = br.readLine()) != null) {//循环读写入
	    //如果读取一行的长度大于一串的长度，则换行输出
	       if (s.length()>wordNum) {
	        k=0;
	        while ((k+wordNum)<=s.length())//保证要显示完整的字
	        {
	         context[i++]=s.substring(k, k+wordNum);//把分割后的字符串存到字符串数组
	         k+=wordNum;
	        }
	        // With wordNum 4, "abcdefghij" gives "abcd", "efgh", "ij"; an exact multiple such as
	        // "abcdefgh" adds an empty last row.
	        context[i++]=s.substring(k, s.length());//把分割后的字符串存到字符串数组
	        
	       }else {
	        context[i++]=s;//读取的每一行
	       }
	      }  
		this.heigt = i;
	    in.close();
	    br.close();
		}

		public int getHeigt(){
			return heigt;
		}
		
		public String[] getContext(){
			return context;
		}

	
}
