/*
 * Carries a loi number and three nullable Boolean flags saying whether loi payment, compliance and
 * approval letter generation apply, as a serializable bean.
 */
package com.bravolin.mainet.bpm.common.dto;

import java.io.Serializable;

import org.kie.api.remote.Remotable;

@Remotable
public class LoiDetail  implements Serializable{

	/**
	 * Fixing the version at 1L keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	static final long serialVersionUID = 1L;
	
	private String loiNumber;
	/**
	 * Boolean wrappers rather than booleans, so each flag can be null when it was never set, and
	 * its getter then returns null.
	 */
	private Boolean loiPaymentApplicable;
	private Boolean isComplianceApplicable;
	private Boolean isApprovalLetterGenerationApplicable;
	

	/**
	 * Leaves every field null; bean binders such as JAXB need a no-argument constructor to create
	 * instances.
	 */
	public LoiDetail() {

	}

  public String getLoiNumber() {
    return loiNumber;
  }

  public void setLoiNumber(String loiNumber) {
    this.loiNumber = loiNumber;
  }

  public Boolean getLoiPaymentApplicable() {
    return loiPaymentApplicable;
  }

  public void setLoiPaymentApplicable(Boolean loiPaymentApplicable) {
    this.loiPaymentApplicable = loiPaymentApplicable;
  }

  public Boolean getIsComplianceApplicable() {
    return isComplianceApplicable;
  }

  public void setIsComplianceApplicable(Boolean isComplianceApplicable) {
    this.isComplianceApplicable = isComplianceApplicable;
  }

  public Boolean getIsApprovalLetterGenerationApplicable() {
    return isApprovalLetterGenerationApplicable;
  }

  public void setIsApprovalLetterGenerationApplicable(Boolean isApprovalLetterGenerationApplicable) {
    this.isApprovalLetterGenerationApplicable = isApprovalLetterGenerationApplicable;
  }
	
  public LoiDetail(String loiNumber, Boolean loiPaymentApplicable, Boolean isComplianceApplicable, Boolean isApprovalLetterGenerationApplicable) {
    this.loiNumber = loiNumber;
    this.loiPaymentApplicable = loiPaymentApplicable;
    this.isComplianceApplicable = isComplianceApplicable;
    this.isApprovalLetterGenerationApplicable = isApprovalLetterGenerationApplicable;
  }
}
