/*
 * Converts an outside request type into the transport's IRequest, and its IResponse back into an
 * outside response type.
 */
package com.ellaza.android.manager.transport.converter;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;

public abstract class TwoWayConverter<Source, BSource extends IRequest, BTarget extends IResponse, Target> {

	public abstract BSource toRequest(Source source);

	public abstract Target toTarget(BTarget bTarget);

}
