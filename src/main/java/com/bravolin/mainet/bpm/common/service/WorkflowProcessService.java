/*
 * Reacts to a completed process instance. For a top-level instance, it marks the application
 * metadata held in the instance's variables as EXPIRED or CLOSED and posts it. It then posts the
 * EXITED status for the task ids that the shared WorkflowTaskService queued under that instance's
 * id as subprocess tasks exited. It is driven by CustomProcessListners.afterProcessCompleted.
 */
package com.bravolin.mainet.bpm.common.service;

import com.bravolin.mainet.bpm.common.constant.WorkflowConstant;
import com.bravolin.mainet.bpm.common.dto.ApplicationMetadata;
import com.bravolin.mainet.bpm.common.dto.ApplicationProperties;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jbpm.process.core.context.variable.VariableScope;
import org.jbpm.process.instance.context.variable.VariableScopeInstance;
import org.jbpm.workflow.instance.WorkflowProcessInstance;
import org.kie.api.event.process.ProcessCompletedEvent;
import org.kie.api.runtime.KieSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkflowProcessService {
	

	private static final Logger logger = LoggerFactory.getLogger(WorkflowProcessService.class);

	private static WorkflowProcessService processService = null;

	/**
	 * The Properties reference is taken once, when the singleton is built.
	 */
	private Properties  properties = ApplicationProperties.getInstance().getProperties();
	private WorkflowTaskService taskService = WorkflowTaskService.getInstance();

	private WorkflowProcessService() {

	}

	public static WorkflowProcessService getInstance() {
		if (processService == null) {
			processService = new WorkflowProcessService();
		}
		return processService;
	}


	public void updateWorkflowProcess(KieSession ksession, ProcessCompletedEvent event) {

		String processName = event.getProcessInstance().getProcessName();
		Long processInstanceId = event.getProcessInstance().getId();
		Long parentProcessInstanceId = event.getProcessInstance().getParentProcessInstanceId();
		// The cast needs jBPM's own process instance implementation, which exposes the variable
		// scope.
		VariableScopeInstance variableScope = (VariableScopeInstance) ((WorkflowProcessInstance) event.getProcessInstance())
				.getContextInstance(VariableScope.VARIABLE_SCOPE);

		Map<String, Object> variables = variableScope.getVariables();
		
		// A parent id of 0 or less marks a top-level instance. Completions of subprocesses are
		// skipped, so only the outermost completion updates the application and flushes the queued
		// tasks.
		if (parentProcessInstanceId <= 0) {
			logger.info("Performing action after parent process completed/aborted");
			updateApplication(variables, processInstanceId, processName);
			// The ids are null when nothing was queued for this instance; updateTaskStatus then
			// returns false without posting.
			Set<Long> taskIds =  taskService.getExitedTaskList().get(processInstanceId);
			// The entry is removed only after a successful post, so on failure the ids stay in the
			// map.
			if(taskService.updateTaskStatus(taskIds, WorkflowConstant.Status.EXITED)){
				taskService.getExitedTaskList().remove(processInstanceId);
			}
			
		}

	}

	/**
	 * Returns early when the variables hold no applicationMetadata. The metadata object in the
	 * variable map is changed in place before posting. The same configured content type is sent as
	 * both Content-Type and Accept; if that property is absent, postData receives null and posts
	 * nothing. REST errors are logged, not rethrown, so handling of the completion continues.
	 */
	private void updateApplication(Map<String, Object> variables, Long processInstanceId, String processName) {

		logger.info("Updateing Worklflow request application for instance {} and name {}", processInstanceId, processName);

		// update application based on the bpm process status

		if (!variables.containsKey(WorkflowConstant.Variables.APPLICATION_METADATA)) {
			return;
		}

		ApplicationMetadata applicationMetadata = (ApplicationMetadata) variables
				.get(WorkflowConstant.Variables.APPLICATION_METADATA);

		if (processName.equals(WorkflowConstant.ProcessNames.CARE_BUSINESS_PROCESS)) {
			applicationMetadata.setStatus(WorkflowConstant.Status.EXPIRED);
		} else {
			applicationMetadata.setStatus(WorkflowConstant.Status.CLOSED);
		}

		RestClientService restClient = RestClientService.getInstance();
		String contentType = properties
				.getProperty("workflow.rest.contentType.applicationJson");
		String updateApplicationUrl = properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_BASE)
				+ properties.getProperty("workflow.rest.url.updateApplication");

		try {
			restClient.postData(updateApplicationUrl, applicationMetadata, contentType, contentType);
			logger.info("REST:SUCCESS Update Worklflow request application for instance {} and name {}",
					processInstanceId, processName);
		} catch (Exception e) {
			logger.info("REST:ERROR Update Worklflow request application for instance {}" + processInstanceId, e);
		}

	}

	

	

}
