/*
 * Serializable model of a tracking reply: string status fields plus a list of time and context
 * entries.
 */
package com.edu.logistics.model;

import java.io.Serializable;
import java.util.List;

public class AiChaKuaiDi implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;

	public String message;

	public String ord;

	public List<KuaiDiData> data;

	public String update;

	public String errCode;

	/**
	 * A non-static inner class holds a reference to its AiChaKuaiDi, so serializing an entry also
	 * writes that outer object.
	 */
	public class KuaiDiData implements Serializable {
		private static final long serialVersionUID = -3245005846714728985L;

		public String time;

		public String context;
	}

}
