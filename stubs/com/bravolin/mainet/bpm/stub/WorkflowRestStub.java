/*
 * Each request takes the path after the base path and, under one lock, files a POSTed body by that
 * path: whole tasks keyed by taskId, status changes onto those tasks, application statuses by
 * applicationId, and notifications in order, with each accepted path added to posts. Unknown paths
 * and other methods get 404 with an empty string, and replies are written as pretty-printed JSON.
 */
package com.bravolin.mainet.bpm.stub;

import com.bravolin.mainet.bpm.common.constant.WorkflowConstant;
import com.bravolin.mainet.bpm.common.dto.ApplicationProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the workflow REST service, which can't be had here. It listens on the host and port
 * of workflow.rest.url.base, answers the paths that application.properties names and keeps what is
 * posted to them (JSON, or XML for an XML content type). A GET on the base URL returns what it holds.
 */
public class WorkflowRestStub {

	private final Properties properties = ApplicationProperties.getInstance().getProperties();
	private final URI base = URI.create(properties.getProperty(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_BASE));
	private final ObjectMapper json = new ObjectMapper();
	private final Map<String, Map<String, Object>> tasks = new TreeMap<>();
	private final Map<String, Object> applications = new TreeMap<>();
	private final List<Map<String, Object>> notifications = new ArrayList<>();
	private final List<String> posts = new ArrayList<>();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		new WorkflowRestStub().start();
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		server.createContext(base.getPath(), this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(base.getPath().length());
		int status = 200;
		Object answer = "";
		if (exchange.getRequestMethod().equals("GET") && path.isEmpty()) {
			Map<String, Object> held = new LinkedHashMap<>();
			held.put("tasks", tasks);
			held.put("applications", applications);
			held.put("notifications", notifications);
			held.put("posts", posts);
			answer = held;
		} else if (exchange.getRequestMethod().equals("POST")) {
			boolean xml = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).contains("xml");
			@SuppressWarnings("unchecked")
			Map<String, Object> body = (xml ? new XmlMapper() : json).readValue(exchange.getRequestBody(), Map.class);
			if (path.equals(setting(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_TASK_SAVE))) {
				tasks.put(String.valueOf(body.get("taskId")), body);
			} else if (path.equals(setting(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_TASK_UPDATE))) {
				task(body.get("taskId")).put("taskStatus", body.get("taskStatus"));
			} else if (path.equals(setting(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_TASK_UPDATE_CORRE))) {
				for (Object taskId : (List<?>) body.get("correlatedTaskIds")) {
					task(taskId).put("taskStatus", body.get("taskStatus"));
				}
			} else if (path.equals(setting("workflow.rest.url.updateApplication"))) {
				applications.put(String.valueOf(body.get("applicationId")), body.get("status"));
			} else if (path.equals(setting(WorkflowConstant.PropertyKeys.WORKFLOW_REST_URL_TASKAASSIGNMENT_NOTIFY))) {
				notifications.add(body);
			} else {
				status = 404;
			}
			if (status == 200) {
				posts.add(path);
			}
		} else {
			status = 404;
		}
		byte[] response = json.writerWithDefaultPrettyPrinter().writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", WorkflowConstant.ContentTypes.APPLICATION_JSON);
		exchange.sendResponseHeaders(status, response.length);
		exchange.getResponseBody().write(response);
		exchange.close();
	}

	private String setting(String key) {
		return properties.getProperty(key);
	}

	private Map<String, Object> task(Object taskId) {
		return tasks.computeIfAbsent(String.valueOf(taskId), id -> new LinkedHashMap<>());
	}
}
