/*
 * Each added task is handed to WorkflowTaskService to be saved and then notified. For an exited
 * task, the listener first finds the KIE session of the task's process, so the service can check
 * whether that process is a subprocess.
 */
package com.bravolin.mainet.bpm.common.listener;

import com.bravolin.mainet.bpm.common.constant.WorkflowConstant;
import com.bravolin.mainet.bpm.common.service.WorkflowTaskService;

import org.jbpm.services.task.events.DefaultTaskEventListener;
import org.kie.api.runtime.KieSession;
import org.kie.api.runtime.manager.RuntimeEngine;
import org.kie.api.runtime.manager.RuntimeManager;
import org.kie.api.task.TaskEvent;
import org.kie.api.task.model.Task;
import org.kie.api.task.model.TaskData;
import org.kie.internal.runtime.manager.RuntimeManagerRegistry;
import org.kie.internal.runtime.manager.context.ProcessInstanceIdContext;

/**
 * Sends task creation, with its owners' notification, and task exit to the workflow REST service.
 */
public class CustomTaskListners extends DefaultTaskEventListener{
	
	private RuntimeManagerRegistry registry =  RuntimeManagerRegistry.get();
	private WorkflowTaskService taskService =  WorkflowTaskService.getInstance();
	
	@Override
	public void afterTaskAddedEvent(TaskEvent event) {
		// saveTask's result is ignored, so notifyTaskOwner runs even when the save post fails.
		taskService.saveTask(event);
		taskService.notifyTaskOwner(event);
	}

	@Override
	public void afterTaskExitedEvent(TaskEvent event) {
		KieSession ksession = getKieSession(event.getTask());
		taskService.updateTaskStatus(ksession, event, WorkflowConstant.Status.EXITED);
	}

	/**
	 * Looks up the runtime manager by the task's deployment id, then asks it for the engine bound
	 * to the task's process instance id. The session returned therefore belongs to that process's
	 * context.
	 */
	private KieSession getKieSession(Task task) {
		   TaskData taskData = task.getTaskData();

		   long processInstanceId = taskData.getProcessInstanceId();
		   RuntimeManager manager = registry.getManager(taskData.getDeploymentId());
		   RuntimeEngine runtime = manager.getRuntimeEngine(ProcessInstanceIdContext.get(processInstanceId));
		   return runtime.getKieSession();
	}
	
}
