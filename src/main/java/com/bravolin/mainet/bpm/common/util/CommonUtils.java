/*
 * Turns a KIE task event into either a notification request or a workflow task record by reading
 * the task's input-variable map and its potential owners. Each static method checks for known
 * keys, casts any present value to its expected type and copies fields across. Fields whose key is
 * absent stay unset. Both methods join the potential owner ids with commas, so a task offered to
 * users a and b gives actor id "a,b". The methods share no state, so they can be called in any
 * order.
 */
package com.bravolin.mainet.bpm.common.util;

import com.bravolin.mainet.bpm.common.constant.WorkflowConstant;
import com.bravolin.mainet.bpm.common.dto.ApplicationMetadata;
import com.bravolin.mainet.bpm.common.dto.TaskAssignment;
import com.bravolin.mainet.bpm.common.dto.TaskNotificationRequest;
import com.bravolin.mainet.bpm.common.dto.WorkflowTask;
import com.bravolin.mainet.bpm.common.dto.WorkflowTaskAction;

import java.util.Map;
import java.util.stream.Collectors;

import org.kie.api.task.TaskEvent;
import org.kie.api.task.model.OrganizationalEntity;

public class CommonUtils {

    /**
     * Builds the notification from three optional inputs: application metadata, the task
     * assignment's URL and the last action's decision and comments. A key that is present but
     * holds another type makes its cast throw ClassCastException.
     */
    public static TaskNotificationRequest getTaskNotificationRequest(final TaskEvent event) {
        final TaskNotificationRequest notificationRequest = new TaskNotificationRequest();
        final Map<String, Object> content = event.getTask().getTaskData().getTaskInputVariables();
        if (content.containsKey("applicationMetadata")) {
            final ApplicationMetadata metadata = (ApplicationMetadata) content
                    .get("applicationMetadata");
            notificationRequest.setOrgId(metadata.getOrgId());
            notificationRequest.setWorkflowId(metadata.getWorkflowId());
            // The application id is stringified only when it is non-null, so a missing id leaves
            // the field unset instead of calling toString on null.
            if (metadata.getApplicationId() != null) {
                notificationRequest.setApplicationId(metadata.getApplicationId().toString());
            }
            notificationRequest.setReferenceId(metadata.getReferenceId());
        }
        if (content.containsKey("taskAssignment")) {
            final TaskAssignment assignment = (TaskAssignment) content.get("taskAssignment");
            notificationRequest.setServiceEventUrl(assignment.getUrl());
        }

        if (content.containsKey("workflowTaskAction")) {
            final WorkflowTaskAction workflowTaskAction = (WorkflowTaskAction) content
                    .get("workflowTaskAction");
            notificationRequest.setLastDecision(workflowTaskAction.getDecision());
            notificationRequest.setComments(workflowTaskAction.getComments());
        }

        // An empty potential-owner list yields an empty string, not null.
        final String actorIds = event.getTask().getPeopleAssignments().getPotentialOwners().stream()
                .map(OrganizationalEntity::getId)
                .collect(Collectors.joining(","));
        notificationRequest.setActorId(actorIds);
        return notificationRequest;
    }

    /**
     * Builds the task record from the task's own id and name, then layers metadata, the chosen
     * assignment, the last action and the checker values on top in that order.
     */
    public static WorkflowTask getWorkflowTask(final TaskEvent event) {
        final WorkflowTask task = new WorkflowTask();
        final Map<String, Object> content = event.getTask().getTaskData().getTaskInputVariables();
        final String actorIds = event.getTask().getPeopleAssignments().getPotentialOwners().stream()
                .map(OrganizationalEntity::getId)
                .collect(Collectors.joining(","));
        TaskAssignment taskAssignment = null;

        task.setActorId(actorIds);
        task.setTaskId(event.getTask().getId());
        task.setTaskName(event.getTask().getName());

        if (content.containsKey("applicationMetadata")) {
            final ApplicationMetadata applicationMetadata = (ApplicationMetadata) content
                    .get("applicationMetadata");
            task.setApplicationId(applicationMetadata.getApplicationId());
            task.setReferenceId(applicationMetadata.getReferenceId());
            task.setWorkflowId(applicationMetadata.getWorkflowId());
            task.setWorkflowReqId(applicationMetadata.getWorkflowReqId());
        }

        // Initiator tasks take the requester's assignment when it exists. An initiator task
        // carrying only taskAssignment falls through to the else branch. A non-initiator task
        // always uses taskAssignment, even if requesterTaskAssignment is also present.
        if (WorkflowConstant.TaskNames.INITIATORS.contains(task.getTaskName())
                && content.containsKey("requesterTaskAssignment")) {
            taskAssignment = (TaskAssignment) content.get("requesterTaskAssignment");
        } else if (content.containsKey("taskAssignment")) {
            taskAssignment = (TaskAssignment) content.get("taskAssignment");
        }

        if (taskAssignment != null) {
            task.setOrgId(taskAssignment.getOrgId());
            task.setDeptId(taskAssignment.getDeptId());
            task.setDeptName(taskAssignment.getDeptName());
            task.setDeptNameReg(taskAssignment.getDeptNameReg());
            task.setServiceId(taskAssignment.getServiceId());
            task.setServiceName(taskAssignment.getServiceName());
            task.setServiceNameReg(taskAssignment.getServiceNameReg());
            task.setServiceEventId(taskAssignment.getServiceEventId());
            task.setServiceEventName(taskAssignment.getServiceEventName());
            task.setServiceEventNameReg(taskAssignment.getServiceEventNameReg());
            task.setServiceEventUrl(taskAssignment.getUrl());
            // The escalation index must be non-null here, since longValue on null throws
            // NullPointerException.
            task.setCurrentEscalationLevel(taskAssignment.getEscalationIndex().longValue());
            task.setTaskSlaDurationInMS(taskAssignment.getTaskSlaDurationInMS());
        }

        // This runs after the metadata copy, so a non-null application or reference id on the
        // action overrides the metadata value. A null id on the action keeps the metadata value.
        if (content.containsKey("workflowTaskAction")) {
            final WorkflowTaskAction workflowTaskAction = (WorkflowTaskAction) content
                    .get("workflowTaskAction");
            if (workflowTaskAction.getApplicationId() != null) {
                task.setApplicationId(workflowTaskAction.getApplicationId());
            }
            if (workflowTaskAction.getReferenceId() != null) {
                task.setReferenceId(workflowTaskAction.getReferenceId());
            }
            task.setLastDecision(workflowTaskAction.getDecision());
            task.setComments(workflowTaskAction.getComments());
            task.setCreatedBy(workflowTaskAction.getCreatedBy());
        }
        // Checker level and group are stored as Integer inputs and widened to long. Any other
        // numeric type would fail the cast.
        if (content.containsKey("curentCheckerLevel")) {
            task.setCurentCheckerLevel(((Integer) content.get("curentCheckerLevel")).longValue());
        }
        if (content.containsKey("currentCheckerGroup")) {

            task.setCurrentCheckerGroup(((Integer) content.get("currentCheckerGroup")).longValue());
        }
        return task;
    }
}
