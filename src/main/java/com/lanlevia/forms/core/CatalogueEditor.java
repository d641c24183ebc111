/*
 * Repeatable-group editor settings extended with the source catalogue entries come from and
 * whether sub-elements are shown; source starts null.
 */
package com.lanlevia.forms.core;

public class CatalogueEditor extends RepeatableGroupEditor {
	
	public static enum SourceType {
		List,
		Element,
		UserAttribute,
		Visit
	}
	
	/**
	 * Pairs a reference with its source type; type defaults to List and reference starts null.
	 */
	public static class Source {
		
		private String reference;
		private SourceType type = SourceType.List;
		
		public String getReference() {
			return reference;
		}
		
		public SourceType getType() {
			return type;
		}
		
		public void setReference(String reference) {
			this.reference = reference;
		}
		
		public void setType(SourceType type) {
			this.type = type;			
		}
	}
	
	private Source source;
	/**
	 * Sub-elements stay hidden unless this is set.
	 */
	private boolean showSubElements = false;
	
	public Source getSource() {
		return source;
	}

	public boolean isShowSubElements() {
		return showSubElements;
	}
	
	public void setShowSubElements(boolean value) {
		showSubElements = value;
	}

	public void setSource(Source value) {
		source = value;
	}
}
