/*
 * Groups the string constants shared by the listeners and services. They cover task and
 * application statuses posted to the workflow REST service, property keys for its URLs and
 * switches, content types, process names and process variable keys.
 */
package com.bravolin.mainet.bpm.common.constant;

import java.util.Arrays;
import java.util.List;

public class WorkflowConstant  {
	
	/**
	 * Values sent as a task status or an application status; they are assigned and posted as plain
	 * strings.
	 */
	public class Status{
		public final static String STARTED = "STARTED";
		public final static String INPROCESS = "IN_PROCESS";
		public final static String CLOSED = "CLOSED";
		public final static String PENDING = "PENDING";
		public final static String EXPIRED = "EXPIRED";
		public final static String COMPLETED = "COMPLETED";
		public final static String ESCALATED = "ESCALATED";
		public final static String EXITED = "EXITED";
	}
	
	/**
	 * Keys looked up in the application properties. Each URL key holds a path that is appended to
	 * the value under workflow.rest.url.base.
	 */
	public class PropertyKeys{
		public final static String JBPM_KIE_TASK_NOTIFICATION_ENABLE = "jbpm.kie.task.notification.enable";
		public final static String WORKFLOW_REST_URL_BASE = "workflow.rest.url.base";
		public final static String WORKFLOW_REST_URL_TASK_SAVE = "workflow.rest.url.task.save";
		public final static String WORKFLOW_REST_URL_TASK_UPDATE = "workflow.rest.url.task.update";
		public final static String WORKFLOW_REST_URL_TASK_UPDATE_CORRE = "workflow.rest.url.task.update.correlated";
		public final static String WORKFLOW_REST_URL_TASKAASSIGNMENT_NOTIFY = "workflow.rest.url.taskAassignment.notify";
		
	}
	
	public class ContentTypes{
		public final static String APPLICATION_JSON = "application/json";
		public final static String APPLICATION_XML = "application/xml";
	}
	
	public static class TaskNames {
		/**
		 * Unlike the String fields, this is not a compile-time constant. Arrays.asList gives a
		 * fixed-size list, so add or remove throws, while set still changes the shared entries.
		 */
		public final static List<String> INITIATORS = Arrays.asList("Initiator","Hidden_Task Initiator","Requester","Hidden_Task Requester");
	}
	
	public class ProcessNames {
		public final static String CARE_BUSINESS_PROCESS = "care_business_process";
	}
	
	/**
	 * Keys into a process instance's variable map. The value under isEscalated is cast to Boolean,
	 * and the one under applicationMetadata is cast to ApplicationMetadata.
	 */
	public class Variables{
		public final static String APPLICATION_METADATA = "applicationMetadata";
		public final static String TASK_ASSIGNMENT = "taskAssignment";
		public final static String REQUESTER_TASK_ASSIGNMENT = "requesterTaskAssignment";
		public final static String WORKFLOW_TASK_ACTION = "workflowTaskAction";
		public final static String CURENT_CHECKER_LEVEL = "curentCheckerLevel";
		public final static String CURRENT_CHECKER_GROUP = "currentCheckerGroup";
		public final static String IS_ESCALATED = "isEscalated";
		
	}

}
