/*
 * Checks what CustomProcessListners and CustomTaskListners post by starting, completing, exiting
 * and aborting the example processes in one engine, then reading back what the WorkflowRestStub
 * recorded. The engine is built once per class, so process instances, tasks and the
 * WorkflowTaskService singleton's remembered exited tasks carry over between tests. A fresh stub
 * per test starts each test with empty records, which is why exact post lists can be asserted.
 * Each test uses its own application id.
 */
package com.bravolin.mainet.bpm.common.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravolin.mainet.bpm.common.constant.WorkflowConstant;
import com.bravolin.mainet.bpm.common.dto.ApplicationProperties;
import com.bravolin.mainet.bpm.common.dto.WorkflowTaskAction;
import com.bravolin.mainet.bpm.common.service.WorkflowTaskService;
import com.bravolin.mainet.bpm.example.ListenerExample;
import com.bravolin.mainet.bpm.stub.WorkflowRestStub;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.jbpm.services.task.events.TaskEventImpl;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.kie.api.command.ExecutableCommand;
import org.kie.api.runtime.KieSession;
import org.kie.api.runtime.manager.RuntimeEngine;
import org.kie.api.runtime.manager.RuntimeManager;
import org.kie.api.task.TaskEvent;
import org.kie.api.task.TaskService;
import org.kie.api.task.model.TaskSummary;
import org.kie.internal.runtime.manager.context.EmptyContext;

/**
 * What the two listeners send, run in the jBPM engine as the example joins them, against the
 * workflow REST stand-in.
 */
public class ListenersTest {

	private static RuntimeManager manager;
	private static KieSession ksession;
	private static TaskService taskService;
	/**
	 * Taken from the singleton, so the tests read the remembered exited tasks from the same
	 * instance the listeners fill.
	 */
	private final WorkflowTaskService workflowTaskService = WorkflowTaskService.getInstance();
	private WorkflowRestStub stub;

	@BeforeClass
	public static void startEngine() {
		manager = ListenerExample.startEngine();
		RuntimeEngine engine = manager.getRuntimeEngine(EmptyContext.get());
		ksession = engine.getKieSession();
		taskService = engine.getTaskService();
	}

	@AfterClass
	public static void stopEngine() {
		manager.close();
	}

	@Before
	public void startStub() throws Exception {
		stub = new WorkflowRestStub();
		stub.start();
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/**
	 * Fetches the stub's JSON record of tasks, notifications, applications and posts with a GET on
	 * the configured base URL.
	 */
	private static JsonNode held() throws Exception {
		return new ObjectMapper().readTree(new URL(ApplicationProperties.getInstance().getProperties()
				.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_BASE)));
	}

	/**
	 * Picks the largest task id offered to the user, which is the task the test just created
	 * because earlier tests' tasks stay in the shared engine; getAsLong throws when the user has
	 * none.
	 */
	private static long newestTaskOf(String user) {
		return taskService.getTasksAssignedAsPotentialOwner(user, "en-UK").stream().mapToLong(TaskSummary::getId)
				.max().getAsLong();
	}

	/**
	 * Starting first puts the task in progress, which jBPM requires before it will complete the
	 * task.
	 */
	private static void complete(long taskId, String user) {
		taskService.start(taskId, user);
		taskService.complete(taskId, user, null);
	}

	/** A caller in the engine flushes, in a command of the session, for the given task. */
	private boolean flush(long taskId) {
		TaskEvent event = new TaskEventImpl(taskService.getTaskById(taskId), null);
		// Returns true when remembered tasks were sent and false when nothing was left to send for
		// the task, as the escalation and top-level tests show.
		return ksession.execute((ExecutableCommand<Boolean>) context -> workflowTaskService
				.updateExitedOrEscalatedTaskStatus(ksession, event));
	}

	@Test
	public void savesNewTaskMappedFromItsInputs() throws Exception {
		ksession.startProcess("application_process", ListenerExample.variables(11L));
		JsonNode task = held().path("tasks").path(String.valueOf(newestTaskOf("john")));
		assertEquals("Initiator", task.path("taskName").asText());
		assertEquals("PENDING", task.path("taskStatus").asText());
		// Jackson writes the assignment date as epoch milliseconds, so only its type is checked.
		assertTrue(task.path("dateOfAssignment").isNumber());
		assertEquals("john,mary", task.path("actorId").asText());
		assertEquals(11, task.path("applicationId").asLong());
		// This is 100 plus application id 11, as set in ListenerExample.variables.
		assertEquals(111, task.path("workflowReqId").asLong());
		// The action's reference wins over the metadata's REF-11.
		assertEquals("ACT-11", task.path("referenceId").asText());
		// The requester assignment, not the task assignment, supplies the service event and its
		// url.
		assertEquals("Request", task.path("serviceEventName").asText());
		assertEquals("/request", task.path("serviceEventUrl").asText());
		assertEquals("SUBMITTED", task.path("lastDecision").asText());
		assertEquals(2, task.path("curentCheckerLevel").asLong());
		assertEquals(3, task.path("currentCheckerGroup").asLong());
	}

	@Test
	public void initiatorWithoutRequesterAssignmentTakesTaskAssignmentAndActionWithoutIdKeepsMetadataId()
			throws Exception {
		Map<String, Object> variables = ListenerExample.variables(12L);
		variables.remove(WorkflowConstant.Variables.REQUESTER_TASK_ASSIGNMENT);
		((WorkflowTaskAction) variables.get(WorkflowConstant.Variables.WORKFLOW_TASK_ACTION)).setReferenceId(null);
		ksession.startProcess("application_process", variables);
		JsonNode task = held().path("tasks").path(String.valueOf(newestTaskOf("john")));
		assertEquals("Scrutiny", task.path("serviceEventName").asText());
		assertEquals("REF-12", task.path("referenceId").asText());
	}

	@Test
	public void notifiesTaskOwnersOnlyWhenNotificationIsEnabled() throws Exception {
		Properties properties = ApplicationProperties.getInstance().getProperties();
		ksession.startProcess("application_process", ListenerExample.variables(21L));
		// Notification is turned off only for the second start; the finally block restores it
		// because the properties object is shared by every later test.
		properties.setProperty(WorkflowConstant.PropertyKeys.JBPM_KIE_TASK_NOTIFICATION_ENABLE, "no");
		try {
			ksession.startProcess("application_process", ListenerExample.variables(22L));
		} finally {
			properties.setProperty(WorkflowConstant.PropertyKeys.JBPM_KIE_TASK_NOTIFICATION_ENABLE, "true");
		}
		JsonNode notifications = held().path("notifications");
		// Only application 21's task is notified, and the notification takes the task assignment's
		// /scrutiny url.
		assertEquals(1, notifications.size());
		assertEquals("21", notifications.path(0).path("applicationId").asText());
		assertEquals("/scrutiny", notifications.path(0).path("serviceEventUrl").asText());
		assertEquals("john,mary", notifications.path(0).path("actorId").asText());
	}

	@Test
	public void exitedSubprocessTaskIsUpdatedAndRememberedUnderItsParent() throws Exception {
		long care = ksession.startProcess("care_business_process", ListenerExample.variables(31L)).getId();
		long taskId = newestTaskOf("mary");
		// Exiting a task needs a business administrator, so the Administrator user exits the care
		// task.
		taskService.exit(taskId, "Administrator");
		assertEquals("EXITED", held().at("/tasks/" + taskId + "/taskStatus").asText());
		// The exited task is remembered under the id that startProcess returned for the care
		// process.
		assertEquals(Collections.singleton(taskId), workflowTaskService.getExitedTaskList().get(care));
		// The exit of a task whose process has already ended is still sent.
		ksession.startProcess("application_process", ListenerExample.variables(32L));
		long endedTaskId = newestTaskOf("john");
		complete(endedTaskId, "john");
		// The listener is called by hand with the completed task's event, because the engine fires
		// no exit event for a completed task.
		new CustomTaskListners().afterTaskExitedEvent(new TaskEventImpl(taskService.getTaskById(endedTaskId), null));
		assertEquals("EXITED", held().at("/tasks/" + endedTaskId + "/taskStatus").asText());
	}

	@Test
	public void abortedCareProcessExpiresItsApplicationAndFlushesItsRememberedTasks() throws Exception {
		long care = ksession.startProcess("care_business_process", ListenerExample.variables(41L)).getId();
		long taskId = newestTaskOf("mary");
		ksession.abortProcessInstance(care);
		JsonNode held = held();
		assertEquals("EXPIRED", held.at("/applications/41").asText());
		assertEquals("EXITED", held.at("/tasks/" + taskId + "/taskStatus").asText());
		// The order matters: the exited task's update comes before the application's EXPIRED
		// update, and the remembered tasks are flushed last.
		assertEquals(new ObjectMapper().valueToTree(Arrays.asList("/task/save", "/taskAssignment/notify",
				"/task/update", "/application/update", "/task/update/correlated")), held.path("posts"));
		// Once its tasks are flushed, the care process's entry is removed.
		assertFalse(workflowTaskService.getExitedTaskList().containsKey(care));
	}

	@Test
	public void completedTopLevelProcessClosesItsApplicationAndSubprocessCompletionPostsNothing()
			throws Exception {
		ksession.startProcess("application_process", ListenerExample.variables(42L));
		complete(newestTaskOf("john"), "john");
		ksession.startProcess("care_business_process", ListenerExample.variables(43L));
		complete(newestTaskOf("mary"), "mary");
		JsonNode held = held();
		assertEquals("CLOSED", held.at("/applications/42").asText());
		assertEquals("EXPIRED", held.at("/applications/43").asText());
		// There is one application update per started process: completing the tasks sends no task
		// update, and nothing else ending inside the care process adds an application post.
		assertEquals(new ObjectMapper().valueToTree(Arrays.asList("/task/save", "/taskAssignment/notify",
				"/application/update", "/task/save", "/taskAssignment/notify", "/application/update")), held.path("posts"));
	}

	@Test
	public void flushesRememberedTasksAsEscalatedWhenTheRootIsEscalated() throws Exception {
		Map<String, Object> variables = ListenerExample.variables(51L);
		// With the escalation flag set on the root process, the flush reports the remembered task
		// as ESCALATED rather than EXITED.
		variables.put(WorkflowConstant.Variables.IS_ESCALATED, true);
		ksession.startProcess("care_business_process", variables);
		long taskId = newestTaskOf("mary");
		taskService.exit(taskId, "Administrator");
		assertTrue(flush(taskId));
		assertEquals("ESCALATED", held().at("/tasks/" + taskId + "/taskStatus").asText());
		// The first flush used up the remembered entry, so a second flush finds nothing.
		assertFalse(flush(taskId));
	}

	@Test
	public void topLevelTaskIsNotRememberedAndFlushFindsNothingToSend() throws Exception {
		long application = ksession.startProcess("application_process", ListenerExample.variables(52L)).getId();
		long taskId = newestTaskOf("john");
		// A task of a top-level process is never remembered, so flushing finds nothing even before
		// the abort.
		assertFalse(flush(taskId));
		ksession.abortProcessInstance(application);
		assertEquals("EXITED", held().at("/tasks/" + taskId + "/taskStatus").asText());
		assertTrue(workflowTaskService.getExitedTaskList().values().stream().noneMatch(ids -> ids.contains(taskId)));
		assertFalse(flush(taskId));
	}

	@Test
	public void unreachableServiceLeavesTheProcessRunningAndKeepsTheRememberedTasks() throws Exception {
		long care = ksession.startProcess("care_business_process", ListenerExample.variables(61L)).getId();
		long taskId = newestTaskOf("mary");
		// Stopping the stub makes the listener's posts during the abort fail.
		stub.stop();
		ksession.abortProcessInstance(care);
		// A new stub is started so that stopStub has a running one to stop.
		stub = new WorkflowRestStub();
		stub.start();
		// The abort still removes the instance, and the remembered task stays available for a
		// later flush.
		assertNull(ksession.getProcessInstance(care));
		assertEquals(Collections.singleton(taskId), workflowTaskService.getExitedTaskList().get(care));
	}
}
