/*
 * Root element whose dtIng entries sit inline, with no wrapping list element.
 */
package com.pelnetix.astrology.pojos;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class BndDataSet {

	@ElementList(inline = true)
	public List<dtIng> dtIng;
}
