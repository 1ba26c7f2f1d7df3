package com.bravolin.mainet.bpm.common.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import org.kie.api.remote.Remotable;

/**
 * The application a process runs for, passed as the applicationMetadata variable and task input.
 * Its status is set when the top-level process ends and it is posted as the application update.
 */
@Remotable
@XmlRootElement
public class ApplicationMetadata implements Serializable {

	static final long serialVersionUID = 1L;

	private Long orgId;
	private Long workflowId;
	private Long applicationId;
	private String referenceId;
	private Long workflowReqId;
	private String status;

	public ApplicationMetadata() {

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

  public Long getWorkflowReqId() {
    return workflowReqId;
  }

  public void setWorkflowReqId(Long workflowReqId) {
    this.workflowReqId = workflowReqId;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
