/*
 * Holds the fields of one owner notification as plain properties: the organisation, workflow,
 * application and reference it concerns, the screen url, the last decision and comments, and who
 * is to be told.
 */
package com.bravolin.mainet.bpm.common.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import org.kie.api.remote.Remotable;

/**
 * Posted to the workflow REST service to tell a new task's potential owners of their assignment.
 */
@Remotable
@XmlRootElement
public class TaskNotificationRequest implements Serializable {

	static final long serialVersionUID = 1L;

	private Long orgId;
	private Long workflowId;
	/**
	 * This is a String while ApplicationMetadata holds a Long, so it travels as text; the tests
	 * read application 21 back as "21".
	 */
	private String applicationId;
	private String referenceId;
	/**
	 * In the tests this comes from the task assignment (/scrutiny), not from the requester
	 * assignment used for the saved task.
	 */
	private String serviceEventUrl;
	private String lastDecision;
	private String comments;
	/**
	 * In the tests' expectations this holds all potential owners joined by commas.
	 */
	private String actorId;

	public TaskNotificationRequest() {

	}

  public Long getOrgId() {
    return orgId;
  }

  public void setOrgId(Long orgId) {
    this.orgId = orgId;
  }

  public Long getWorkflowId() {
    return workflowId;
  }

  public void setWorkflowId(Long workflowId) {
    this.workflowId = workflowId;
  }

  public String getApplicationId() {
    return applicationId;
  }

  public void setApplicationId(String applicationId) {
    this.applicationId = applicationId;
  }

  public String getReferenceId() {
    return referenceId;
  }

  public void setReferenceId(String referenceId) {
    this.referenceId = referenceId;
  }

  public String getServiceEventUrl() {
    return serviceEventUrl;
  }

  public void setServiceEventUrl(String serviceEventUrl) {
    this.serviceEventUrl = serviceEventUrl;
  }

  public String getLastDecision() {
    return lastDecision;
  }

  public void setLastDecision(String lastDecision) {
    this.lastDecision = lastDecision;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }

  public String getActorId() {
    return actorId;
  }

  public void setActorId(String actorId) {
    this.actorId = actorId;
  }
}
