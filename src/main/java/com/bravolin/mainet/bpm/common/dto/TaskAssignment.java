/*
 * Carries the department, service and service-event details of an assignment together with a url
 * and escalation data, as plain properties with no logic.
 */
package com.bravolin.mainet.bpm.common.dto;

import java.io.Serializable;

import org.kie.api.remote.Remotable;

/**
 * Where a task is assigned, passed as the taskAssignment or requesterTaskAssignment task input.
 */
@Remotable
public class TaskAssignment implements Serializable {

	/**
	 * Serializable with a fixed serialVersionUID, so the engine can store it among a persisted
	 * process's variables and read stored copies back after compatible field changes.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * The listener tests expect this url as the serviceEventUrl of a saved task or notification,
	 * for example /request from the requester assignment.
	 */
	private String url;
	private Long orgId;
	private Long deptId;
	private String deptName;
	private String deptNameReg;
	private Long serviceId;
	private String serviceName;
	private String serviceNameReg;
	private Long serviceEventId;
	/**
	 * For a saved task, the tests expect the requester assignment's service event to win over the
	 * task assignment's, with the task assignment used when the requester one is absent.
	 */
	private String serviceEventName;
	private String serviceEventNameReg;
	/**
	 * Null unless set; the example assignments start it at 0.
	 */
	private Integer escalationIndex;
	private Long taskSlaDurationInMS;

	public TaskAssignment() {

	}

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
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

  public Integer getEscalationIndex() {
    return escalationIndex;
  }

  public void setEscalationIndex(Integer escalationIndex) {
    this.escalationIndex = escalationIndex;
  }

  public Long getTaskSlaDurationInMS() {
    return taskSlaDurationInMS;
  }

  public void setTaskSlaDurationInMS(Long taskSlaDurationInMS) {
    this.taskSlaDurationInMS = taskSlaDurationInMS;
  }
}
