/*
 * Exercises RestClientService.postData against a WorkflowRestStub started fresh for each test,
 * reading the stub's recorded tasks and posts back with a GET on the base URL. One test posts the
 * same kind of task as JSON and as XML and checks that both arrive intact. The other checks the
 * failure cases, and uses a raw socket server to confirm that the client closes its connection
 * after a 500 reply.
 */
package com.bravolin.mainet.bpm.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bravolin.mainet.bpm.common.constant.WorkflowConstant;
import com.bravolin.mainet.bpm.common.dto.ApplicationProperties;
import com.bravolin.mainet.bpm.common.dto.WorkflowTask;
import com.bravolin.mainet.bpm.stub.WorkflowRestStub;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Posting a payload to the workflow REST stand-in.
 */
public class RestClientServiceTest {

	private static final String JSON = WorkflowConstant.ContentTypes.APPLICATION_JSON;
	private static final String XML = WorkflowConstant.ContentTypes.APPLICATION_XML;
	private final Properties properties = ApplicationProperties.getInstance().getProperties();
	private final String base = properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_BASE);
	private final String saveUrl = base + properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_TASK_SAVE);
	private final RestClientService restClient = RestClientService.getInstance();
	private WorkflowRestStub stub;

	@Before
	public void startStub() throws Exception {
		stub = new WorkflowRestStub();
		stub.start();
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	private JsonNode held() throws Exception {
		return new ObjectMapper().readTree(new URL(base));
	}

	private static WorkflowTask task(long taskId) {
		WorkflowTask task = new WorkflowTask();
		task.setTaskId(taskId);
		task.setTaskStatus(WorkflowConstant.Status.PENDING);
		// Non-ASCII text checks that both the JSON path and the XML path keep the characters
		// intact.
		task.setDeptNameReg("नगर रचना विभाग");
		return task;
	}

	@Test
	public void postsJsonOrJaxbXmlAsTheContentTypeSays() throws Exception {
		// The third argument is the request body's content type; passing text/plain there throws
		// IllegalArgumentException, as the next test shows.
		restClient.postData(saveUrl, task(1L), JSON, JSON);
		restClient.postData(saveUrl, task(2L), XML, XML);
		JsonNode tasks = held().path("tasks");
		assertEquals("PENDING", tasks.at("/1/taskStatus").asText());
		assertEquals("PENDING", tasks.at("/2/taskStatus").asText());
		assertEquals("नगर रचना विभाग", tasks.at("/1/deptNameReg").asText());
		assertEquals("नगर रचना विभाग", tasks.at("/2/deptNameReg").asText());
	}

	@Test
	public void throwsOnErrorStatusOrUnknownContentTypeAndSendsNothingForNullArgument() throws Exception {
		Exception failure = assertThrows(Exception.class, () -> restClient.postData(base + "/unknown", task(3L), JSON, JSON));
		assertTrue(failure.getMessage().contains("404"));
		assertThrows(IllegalArgumentException.class, () -> restClient.postData(saveUrl, task(4L), "text/plain", JSON));
		restClient.postData(saveUrl, null, JSON, JSON);
		// Neither the failed posts nor the null payload left a record, so posts stays empty.
		assertEquals(0, held().path("posts").size());
		// After an error status the client lets its connection go.
		try (ServerSocket server = new ServerSocket(0)) {
			// The server, on a free port chosen by passing 0, answers 500 at once without reading
			// the request, then reads until the client closes. It returns true on end of stream
			// and false if the 3-second timeout or another error comes first.
			CompletableFuture<Boolean> closed = CompletableFuture.supplyAsync(() -> {
				try (Socket socket = server.accept()) {
					socket.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 0\r\n\r\n".getBytes());
					socket.setSoTimeout(3000);
					InputStream request = socket.getInputStream();
					while (request.read() != -1) {
					}
					return true;
				} catch (Exception e) {
					return false;
				}
			});
			assertThrows(Exception.class, () -> restClient.postData("http://localhost:" + server.getLocalPort(), task(5L), JSON, JSON));
			// This is true only if the client closes its side within the timeout.
			assertTrue(closed.get());
		}
	}
}
