/*
 * Boots a jBPM engine in which the CustomProcessListners and CustomTaskListners are added
 * alongside the default listeners, then drives it so those listeners post to the running
 * WorkflowRestStub. startEngine builds a persisted singleton runtime manager from three BPMN2
 * assets on the classpath. variables supplies the process inputs, which the listener tests also
 * reuse. main starts the stub before the engine, runs one application_process task to completion,
 * aborts one care_business_process, and prints the JSON the stub returns from the base URL.
 */
package com.bravolin.mainet.bpm.example;

import com.bravolin.mainet.bpm.common.constant.WorkflowConstant;
import com.bravolin.mainet.bpm.common.dto.ApplicationMetadata;
import com.bravolin.mainet.bpm.common.dto.ApplicationProperties;
import com.bravolin.mainet.bpm.common.dto.TaskAssignment;
import com.bravolin.mainet.bpm.common.dto.WorkflowTaskAction;
import com.bravolin.mainet.bpm.common.listener.CustomProcessListners;
import com.bravolin.mainet.bpm.common.listener.CustomTaskListners;
import com.bravolin.mainet.bpm.stub.WorkflowRestStub;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Persistence;

import org.jbpm.runtime.manager.impl.DefaultRegisterableItemsFactory;
import org.jbpm.services.task.identity.JBossUserGroupCallbackImpl;
import org.jbpm.test.persistence.util.PersistenceUtil;
import org.kie.api.event.process.ProcessEventListener;
import org.kie.api.io.ResourceType;
import org.kie.api.runtime.KieSession;
import org.kie.api.runtime.manager.RuntimeEngine;
import org.kie.api.runtime.manager.RuntimeEnvironment;
import org.kie.api.runtime.manager.RuntimeEnvironmentBuilder;
import org.kie.api.runtime.manager.RuntimeManager;
import org.kie.api.runtime.manager.RuntimeManagerFactory;
import org.kie.api.task.TaskLifeCycleEventListener;
import org.kie.api.task.TaskService;
import org.kie.internal.io.ResourceFactory;
import org.kie.internal.runtime.manager.context.EmptyContext;

/**
 * Plays the jBPM runtime's part: starts the workflow REST stand-in, boots the engine on H2 with the
 * two listeners registered as a deployment descriptor registers them, runs the example's
 * processes and prints what the stand-in holds.
 */
public class ListenerExample {

	public static RuntimeManager startEngine() {
		// The pooled data source is bound under jdbc/jbpm-ds before the entity manager factory of
		// the org.jbpm.persistence.jpa unit is created below.
		PersistenceUtil.setupPoolingDataSource(PersistenceUtil.getDatasourceProperties(), "jdbc/jbpm-ds");
		RuntimeEnvironmentBuilder builder = RuntimeEnvironmentBuilder.Factory.get().newDefaultBuilder()
				.entityManagerFactory(Persistence.createEntityManagerFactory("org.jbpm.persistence.jpa"))
				.userGroupCallback(new JBossUserGroupCallbackImpl("classpath:/usergroups.properties"));
		for (String process : new String[] { "application_process", "care_business_process", "care_child" }) {
			builder.addAsset(ResourceFactory.newClassPathResource(process + ".bpmn2"), ResourceType.BPMN2);
		}
		// Overriding the default factory appends to its listener lists instead of replacing them,
		// so the engine's own listeners still run alongside the custom ones.
		RuntimeEnvironment environment = builder.registerableItemsFactory(new DefaultRegisterableItemsFactory() {
			@Override
			public List<ProcessEventListener> getProcessEventListeners(RuntimeEngine runtime) {
				List<ProcessEventListener> listeners = super.getProcessEventListeners(runtime);
				// The process listener is built per runtime engine and gets that engine's session;
				// with the singleton manager this is the one session that main and the tests use.
				listeners.add(new CustomProcessListners(runtime.getKieSession()));
				return listeners;
			}

			@Override
			public List<TaskLifeCycleEventListener> getTaskListeners() {
				List<TaskLifeCycleEventListener> listeners = super.getTaskListeners();
				listeners.add(new CustomTaskListners());
				return listeners;
			}
		}).get();
		// A singleton manager shares one KieSession and task service across every context, so
		// callers can ask with EmptyContext and get the same engine each time.
		return RuntimeManagerFactory.Factory.get().newSingletonRuntimeManager(environment, "listeners");
	}

	/** The inputs of application_process's Initiator task; a care process maps the metadata alone. */
	public static Map<String, Object> variables(long applicationId) {
		ApplicationMetadata metadata = new ApplicationMetadata();
		metadata.setOrgId(1L);
		metadata.setWorkflowId(10L);
		metadata.setApplicationId(applicationId);
		// For applicationId 11 the metadata gets REF-11 and workflowReqId 111, while the action
		// below gets ACT-11, so a saved task's reference shows which of the two the listener used.
		metadata.setReferenceId("REF-" + applicationId);
		metadata.setWorkflowReqId(100L + applicationId);
		WorkflowTaskAction action = new WorkflowTaskAction();
		action.setReferenceId("ACT-" + applicationId);
		action.setDecision("SUBMITTED");
		action.setCreatedBy(7L);
		Map<String, Object> variables = new HashMap<>();
		variables.put(WorkflowConstant.Variables.APPLICATION_METADATA, metadata);
		// The two assignments differ only in service event, Scrutiny and Request, so tests can
		// tell which one a saved task or notification was mapped from.
		variables.put(WorkflowConstant.Variables.TASK_ASSIGNMENT, assignment("Scrutiny"));
		variables.put(WorkflowConstant.Variables.REQUESTER_TASK_ASSIGNMENT, assignment("Request"));
		variables.put(WorkflowConstant.Variables.WORKFLOW_TASK_ACTION, action);
		variables.put(WorkflowConstant.Variables.CURENT_CHECKER_LEVEL, 2);
		variables.put(WorkflowConstant.Variables.CURRENT_CHECKER_GROUP, 3);
		return variables;
	}

	/**
	 * Builds an assignment in the Town Planning department whose url is a slash followed by the
	 * lowercased service event, so Scrutiny gives /scrutiny and Request gives /request; the
	 * escalation index starts at 0.
	 */
	private static TaskAssignment assignment(String serviceEvent) {
		TaskAssignment assignment = new TaskAssignment();
		assignment.setDeptName("Town Planning");
		assignment.setServiceEventName(serviceEvent);
		assignment.setUrl("/" + serviceEvent.toLowerCase());
		assignment.setEscalationIndex(0);
		return assignment;
	}

	public static void main(String[] args) throws Exception {
		WorkflowRestStub stub = new WorkflowRestStub();
		stub.start();
		RuntimeManager manager = startEngine();
		RuntimeEngine engine = manager.getRuntimeEngine(EmptyContext.get());
		KieSession ksession = engine.getKieSession();
		TaskService taskService = engine.getTaskService();

		ksession.startProcess("application_process", variables(1L));
		long taskId = taskService.getTasksAssignedAsPotentialOwner("john", "en-UK").get(0).getId();
		// The task is started before it is completed because jBPM completes only a task that is in
		// progress.
		taskService.start(taskId, "john");
		taskService.complete(taskId, "john", null);

		ksession.abortProcessInstance(ksession.startProcess("care_business_process", variables(2L)).getId());

		System.out.println(new String(new URL(ApplicationProperties.getInstance().getProperties()
				.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_BASE)).openStream().readAllBytes()));
		manager.close();
		stub.stop();
		// The transaction manager's recovery thread would keep the JVM alive.
		System.exit(0);
	}
}
