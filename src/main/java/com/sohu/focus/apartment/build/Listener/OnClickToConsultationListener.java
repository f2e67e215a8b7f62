/*
 * Declares the callback that opens a consultation for one selected consultant.
 */
package com.sohu.focus.apartment.build.Listener;

import com.sohu.focus.apartment.chat.model.ConsultantsModel;

public interface OnClickToConsultationListener {
	 public void toConsultation(ConsultantsModel.ConsultantsUnit consultantsUnit);
}
