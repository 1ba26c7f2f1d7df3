/*
 * Builds task records from jBPM task events and posts them to the workflow REST service. New tasks
 * are saved as PENDING and their owners are optionally notified. Exited tasks are posted with a
 * status. It also keeps exitedTaskList, an in-memory map from a parent process instance id to the
 * ids of tasks that exited inside its subprocesses; WorkflowProcessService drains it with one
 * correlated update when the parent completes. Every REST call sits in a try block, and its
 * failure shows only as a false result or a log entry.
 */
package com.bravolin.mainet.bpm.common.service;

import com.bravolin.mainet.bpm.common.constant.WorkflowConstant;
import com.bravolin.mainet.bpm.common.dto.ApplicationProperties;
import com.bravolin.mainet.bpm.common.dto.TaskNotificationRequest;
import com.bravolin.mainet.bpm.common.dto.WorkflowTask;
import com.bravolin.mainet.bpm.common.util.CommonUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jbpm.process.core.context.variable.VariableScope;
import org.jbpm.process.instance.context.variable.VariableScopeInstance;
import org.jbpm.workflow.instance.WorkflowProcessInstance;
import org.kie.api.runtime.KieSession;
import org.kie.api.runtime.process.ProcessInstance;
import org.kie.api.task.TaskEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkflowTaskService  {
	

	private static final Logger logger = LoggerFactory.getLogger(WorkflowTaskService.class);

	private static WorkflowTaskService taskService = null;
	private Properties properties = ApplicationProperties.getInstance().getProperties();
	
	/**
	 * Keyed by parent process instance id. Each value is a set, so a task id recorded twice is
	 * kept once. The map lives only in this singleton's memory.
	 */
	private Map<Long, Set<Long>> exitedTaskList = new HashMap<>();
	

	private WorkflowTaskService() {

	}

	public static WorkflowTaskService getInstance() {
		if (taskService == null) {
			taskService = new WorkflowTaskService();
		}
		return taskService;
	}
	
	

	/**
	 * Returns the live map, not a copy; WorkflowProcessService removes entries from it directly.
	 */
	public Map<Long, Set<Long>> getExitedTaskList() {
		return exitedTaskList;
	}

	public void setExitedTaskList(Map<Long, Set<Long>> exitedTaskList) {
		this.exitedTaskList = exitedTaskList;
	}



	

	/**
	 * Boolean.parseBoolean accepts only "true" in any letter case, so a missing or different value
	 * turns notification off. Post failures are printed as a stack trace, not logged or rethrown.
	 */
	public void notifyTaskOwner(TaskEvent event) {

		boolean isNotificationEnable = Boolean
				.parseBoolean(properties.getProperty(WorkflowConstant.PropertyKeys.JBPM_KIE_TASK_NOTIFICATION_ENABLE));
		if (!isNotificationEnable) {
			return;
		}
		TaskNotificationRequest notificationRequest = CommonUtils.getTaskNotificationRequest(event);

		RestClientService restClient = RestClientService.getInstance();

		String notificationUrl = properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_BASE)
				+ properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_TASKAASSIGNMENT_NOTIFY);
		
		try {
			restClient.postData(notificationUrl, notificationRequest,WorkflowConstant.ContentTypes.APPLICATION_JSON,WorkflowConstant.ContentTypes.APPLICATION_JSON);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stamps the current time as the assignment date and sets PENDING before posting. Returns true
	 * only if the post did not throw.
	 */
	public boolean saveTask(TaskEvent event) {
		boolean success = false;
		WorkflowTask task = CommonUtils.getWorkflowTask(event);
		task.setDateOfAssignment(new Date());
		task.setTaskStatus(WorkflowConstant.Status.PENDING);
		RestClientService restClient = RestClientService.getInstance();
		String saveTaskUrl = properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_BASE)
				+ properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_TASK_SAVE);
		try {
			restClient.postData(saveTaskUrl, task,WorkflowConstant.ContentTypes.APPLICATION_JSON,WorkflowConstant.ContentTypes.APPLICATION_JSON);
			logger.info("REST:SUCCESS Save for task {}", task.getTaskId());
			success = true;
		} catch (Exception e) {
			logger.error("REST:ERROR Unable to save task information for task Id {}: {}", task.getTaskId(),
					e.getMessage());
		}
		return success;
	}


	/**
	 * Returns true if the task was queued under its parent or if the single-task post succeeded,
	 * so true alone does not prove the REST call worked. A subprocess task gets both treatments:
	 * it is queued for the later correlated update and also posted now with the given status.
	 */
	public boolean updateTaskStatus(KieSession ksession, TaskEvent event, String status) {
		boolean success = false;
		long processInstanceId = event.getTask().getTaskData().getProcessInstanceId();

		ProcessInstance processInstance = ksession.getProcessInstance(processInstanceId);
		
		// A parent id above 0 means the task's process is a subprocess. An ended process is not
		// found, and its task is only updated.
		if(processInstance != null && processInstance.getParentProcessInstanceId() > 0) {
			addTaskToExitOrEscalatedList(event, processInstance.getParentProcessInstanceId());
			success = true;
		}
		
		// Only the id and the status are set on this update record.
		WorkflowTask task = new WorkflowTask();
		task.setTaskId(event.getTask().getId());
		task.setTaskStatus(status);

		RestClientService restClient = RestClientService.getInstance();
		String updateTaskUrl = properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_BASE)
				+ properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_TASK_UPDATE);
		try {
			restClient.postData(updateTaskUrl, task,WorkflowConstant.ContentTypes.APPLICATION_JSON,WorkflowConstant.ContentTypes.APPLICATION_JSON);
			logger.info("REST:SUCCESS Update status for task {}", task.getTaskId());
			success = true;
		} catch (Exception e) {
			logger.error("REST:ERROR Unable to update task information for task Id {}: {}", task.getTaskId(),
					e.getMessage());
		}
		
		return success;

	}
	
	/**
	 * Returns false without posting for null or empty ids. Otherwise it posts one WorkflowTask
	 * that carries every id as correlatedTaskIds, sent to the correlated-update URL.
	 */
	public boolean updateTaskStatus(Set<Long> taskIds,String status) {
		boolean success = false;
		if(taskIds == null || taskIds.isEmpty()){
			return success;
		}
		WorkflowTask task = new WorkflowTask();
		task.setCorrelatedTaskIds(taskIds);
		task.setTaskStatus(status);
		
		RestClientService restClient = RestClientService.getInstance();
		String updateCorrelatedTasksUrl = properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_BASE) 
				+ properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_TASK_UPDATE_CORRE);
		try {
			restClient.postData(updateCorrelatedTasksUrl, task,WorkflowConstant.ContentTypes.APPLICATION_JSON,WorkflowConstant.ContentTypes.APPLICATION_JSON);
			success = true;
			logger.info("REST:SUCCESS Update status for tasks {}", taskIds);
		} catch (Exception e) {
			logger.error("REST:ERROR Unable to update tasks information for task Ids {}: {}", taskIds, e.getMessage());
		}
		return success;
	}

	
	/**
	 * Climbs one level only: when the task's process has a parent, the parent is looked up in its
	 * place. Returns false if either instance is no longer found in the session.
	 */
	public boolean updateExitedOrEscalatedTaskStatus(KieSession ksession,TaskEvent event){
		boolean success = false;
		long processInstanceId = event.getTask().getTaskData().getProcessInstanceId();

		ProcessInstance processInstance = ksession.getProcessInstance(processInstanceId);
		
		if(processInstance == null){
			return false;
		}

		if (processInstance.getParentProcessInstanceId() > 0) {
			processInstanceId = processInstance.getParentProcessInstanceId();
			processInstance = ksession.getProcessInstance(processInstanceId);
		}
		if(processInstance != null){
			success = updateExitedOrEscalatedTaskStatus(processInstance);
		}
		return success;
	}


	/**
	 * The status is EXITED unless the isEscalated variable is present and true, which gives
	 * ESCALATED; that variable must hold a Boolean. On success the set is cleared but its key
	 * stays in the map, whereas WorkflowProcessService removes the key.
	 */
	public boolean updateExitedOrEscalatedTaskStatus(ProcessInstance processInstance) {
		boolean success = false;
		String status = WorkflowConstant.Status.EXITED;

		Long processInstanceId = processInstance.getId();
		Set<Long> taskIds = exitedTaskList.get(processInstanceId);

		if(taskIds == null || taskIds.isEmpty()){
			return success;
		}

		VariableScopeInstance variableScope = (VariableScopeInstance) ((WorkflowProcessInstance) processInstance)
				.getContextInstance(VariableScope.VARIABLE_SCOPE);

		Map<String, Object> variables = variableScope.getVariables();
		if (variables.containsKey(WorkflowConstant.Variables.IS_ESCALATED)) {
			boolean isEscalated = (Boolean) variables.get(WorkflowConstant.Variables.IS_ESCALATED);
			if (isEscalated) {
				status = WorkflowConstant.Status.ESCALATED;
			}
		}

		if (updateTaskStatus(taskIds, status)) {
			exitedTaskList.get(processInstanceId).clear();
			success = true;
		}

		return success;
	}
	
	/**
	 * Creates the set on first use for a parent id. For example, tasks 7 and 9 exiting under
	 * parent 3 leave one entry, 3, whose set holds 7 and 9.
	 */
	public void addTaskToExitOrEscalatedList(TaskEvent event,Long processInstanceId) {

		if (exitedTaskList.containsKey(processInstanceId)) {
			exitedTaskList.get(processInstanceId).add(event.getTask().getId());
		} else {
			Set<Long> taskIds = new HashSet<>();
			taskIds.add(event.getTask().getId());
			exitedTaskList.put(processInstanceId, taskIds);
		}
		
		logger.info("Exited task list udated {}",exitedTaskList);
	}
	

}
