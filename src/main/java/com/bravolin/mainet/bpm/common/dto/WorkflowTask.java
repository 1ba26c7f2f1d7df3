/*
 * Carries one human task as the workflow service records it: identity and status, assignment date
 * and owners, the application and workflow it serves, department and service details copied from
 * an assignment, escalation and SLA data, and the latest decision. Each field is a plain bean
 * property. XmlRootElement lets JAXB marshal it as a whole document, which the XML post in
 * RestClientServiceTest relies on, and Jackson handles the JSON form.
 */
package com.bravolin.mainet.bpm.common.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;

import org.kie.api.remote.Remotable;

/**
 * A task as the workflow REST service stores it: posted whole when the task is added, and with its
 * id or correlated ids and a status when it changes.
 */
@Remotable
@XmlRootElement
public class WorkflowTask implements Serializable {

	static final long serialVersionUID = 1L;

	/**
	 * The stub's record lists tasks keyed by this id, which is how the tests look them up under
	 * tasks.
	 */
	private Long taskId;
	private String taskName;
	/**
	 * In the tests' expectations this is a comma-separated list of every potential owner, not a
	 * single user.
	 */
	private String actorId;
	/**
	 * The tests see PENDING when a task is saved and EXITED or ESCALATED when it is updated.
	 */
	private String taskStatus;
	/**
	 * Jackson writes a Date as a number of milliseconds by default, which the tests check with
	 * isNumber.
	 */
	private Date dateOfAssignment;
	/**
	 * A Set, so one update can carry several remembered task ids without duplicates; in the tests'
	 * post order these go to /task/update/correlated.
	 */
	private Set<Long> correlatedTaskIds;
	private Long applicationId;
	/**
	 * Taken from the task action's reference when that is set, otherwise from the application
	 * metadata, as ACT-11 and REF-12 in the tests show.
	 */
	private String referenceId;
	private Long workflowId;
	/**
	 * For the example metadata this is 100 plus the application id, so 111 for application 11.
	 */
	private Long workflowReqId;
	private Long orgId;
	private Long deptId;
	private String deptName;
	private String deptNameReg;
	private Long serviceId;
	private String serviceName;
	private String serviceNameReg;
	private Long serviceEventId;
	private String serviceEventName;
	private String serviceEventNameReg;
	/**
	 * Copied from whichever assignment supplied the service event name, for example /request from
	 * the requester assignment.
	 */
	private String serviceEventUrl;
	private Long currentEscalationLevel;
	private Long taskSlaDurationInMS;
	/**
	 * Filled from the action's decision, which is SUBMITTED in the example.
	 */
	private String lastDecision;
	private String comments;
	private Long createdBy;
	/**
	 * The example passes 2 and 3 as Integer process variables, and the tests read them back here
	 * and in the next field.
	 */
	private Long curentCheckerLevel;
	private Long currentCheckerGroup;

	public WorkflowTask() {

	}

  public Long getTaskId() {
    return taskId;
  }

  public void setTaskId(Long taskId) {
    this.taskId = taskId;
  }

  public String getTaskName() {
    return taskName;
  }

  public void setTaskName(String taskName) {
    this.taskName = taskName;
  }

  public String getActorId() {
    return actorId;
  }

  public void setActorId(String actorId) {
    this.actorId = actorId;
  }

  public String getTaskStatus() {
    return taskStatus;
  }

  public void setTaskStatus(String taskStatus) {
    this.taskStatus = taskStatus;
  }

  public Date getDateOfAssignment() {
    return dateOfAssignment;
  }

  public void setDateOfAssignment(Date dateOfAssignment) {
    this.dateOfAssignment = dateOfAssignment;
  }

  public Set<Long> getCorrelatedTaskIds() {
    return correlatedTaskIds;
  }

  public void setCorrelatedTaskIds(Set<Long> correlatedTaskIds) {
    this.correlatedTaskIds = correlatedTaskIds;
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

  public Long getWorkflowId() {
    return workflowId;
  }

  public void setWorkflowId(Long workflowId) {
    this.workflowId = workflowId;
  }

  public Long getWorkflowReqId() {
    return workflowReqId;
  }

  public void setWorkflowReqId(Long workflowReqId) {
    this.workflowReqId = workflowReqId;
  }

  public Long getOrgId() {
    return orgId;
  }

  public void setOrgId(Long orgId) {
    this.orgId = orgId;
  }

  public Long getDeptId() {
    return deptId;
  }

  public void setDeptId(Long deptId) {
    this.deptId = deptId;
  }

  public String getDeptName() {
    return deptName;
  }

  public void setDeptName(String deptName) {
    this.deptName = deptName;
  }

  public String getDeptNameReg() {
    return deptNameReg;
  }

  public void setDeptNameReg(String deptNameReg) {
    this.deptNameReg = deptNameReg;
  }

  public Long getServiceId() {
    return serviceId;
  }

  public void setServiceId(Long serviceId) {
    this.serviceId = serviceId;
  }

  public String getServiceName() {
    return serviceName;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public String getServiceNameReg() {
    return serviceNameReg;
  }

  public void setServiceNameReg(String serviceNameReg) {
    this.serviceNameReg = serviceNameReg;
  }

  public Long getServiceEventId() {
    return serviceEventId;
  }

  public void setServiceEventId(Long serviceEventId) {
    this.serviceEventId = serviceEventId;
  }

  public String getServiceEventName() {
    return serviceEventName;
  }

  public void setServiceEventName(String serviceEventName) {
    this.serviceEventName = serviceEventName;
  }

  public String getServiceEventNameReg() {
    return serviceEventNameReg;
  }

  public void setServiceEventNameReg(String serviceEventNameReg) {
    this.serviceEventNameReg = serviceEventNameReg;
  }

  public String getServiceEventUrl() {
    return serviceEventUrl;
  }

  public void setServiceEventUrl(String serviceEventUrl) {
    this.serviceEventUrl = serviceEventUrl;
  }

  public Long getCurrentEscalationLevel() {
    return currentEscalationLevel;
  }

  public void setCurrentEscalationLevel(Long currentEscalationLevel) {
    this.currentEscalationLevel = currentEscalationLevel;
  }

  public Long getTaskSlaDurationInMS() {
    return taskSlaDurationInMS;
  }

  public void setTaskSlaDurationInMS(Long taskSlaDurationInMS) {
    this.taskSlaDurationInMS = taskSlaDurationInMS;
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

  public Long getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(Long createdBy) {
    this.createdBy = createdBy;
  }

  public Long getCurentCheckerLevel() {
    return curentCheckerLevel;
  }

  public void setCurentCheckerLevel(Long curentCheckerLevel) {
    this.curentCheckerLevel = curentCheckerLevel;
  }

  public Long getCurrentCheckerGroup() {
    return currentCheckerGroup;
  }

  public void setCurrentCheckerGroup(Long currentCheckerGroup) {
    this.currentCheckerGroup = currentCheckerGroup;
  }
}
