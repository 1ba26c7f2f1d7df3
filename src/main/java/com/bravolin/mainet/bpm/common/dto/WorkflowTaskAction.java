/*
 * Holds the decision, comments and author of the most recent step, plus the application and
 * reference it concerns.
 */
package com.bravolin.mainet.bpm.common.dto;

import java.io.Serializable;

import org.kie.api.remote.Remotable;

/**
 * The last action taken in the workflow, passed as the workflowTaskAction task input.
 */
@Remotable
public class WorkflowTaskAction implements Serializable {

	static final long serialVersionUID = 1L;

	private Long applicationId;
	/**
	 * When set, this becomes the saved task's referenceId; when null, the task keeps the
	 * application metadata's reference, as the tests assert.
	 */
	private String referenceId;
	/**
	 * Becomes the saved task's lastDecision, which is SUBMITTED in the example.
	 */
	private String decision;
	private String comments;
	private Long createdBy;

	public WorkflowTaskAction() {

	}

  public Long getApplicationId() {
    return applicationId;
  }

  public void setApplicationId(Long applicationId) {
    this.applicationId = applicationId;
  }

  public String getReferenceId() {
    return referenceId;
  }

  public void setReferenceId(String referenceId) {
    this.referenceId = referenceId;
  }

  public String getDecision() {
    return decision;
  }

  public void setDecision(String decision) {
    this.decision = decision;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }

  public Long getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(Long createdBy) {
    this.createdBy = createdBy;
  }
}
