/*
 * Forwards each process completion to WorkflowProcessService, together with the session the
 * listener was built with. The service acts only when the completed instance is top-level.
 */
package com.bravolin.mainet.bpm.common.listener;

import com.bravolin.mainet.bpm.common.service.WorkflowProcessService;

import org.drools.core.event.DefaultProcessEventListener;
import org.kie.api.event.process.ProcessCompletedEvent;
import org.kie.api.runtime.KieSession;

public class CustomProcessListners extends DefaultProcessEventListener {

	private KieSession ksession;
	private WorkflowProcessService processService = WorkflowProcessService.getInstance();

	public CustomProcessListners(KieSession ksession) {
		this.ksession = ksession;
	}

	@Override
	public void afterProcessCompleted(ProcessCompletedEvent event) {
		processService.updateWorkflowProcess(ksession, event);
	}


}
