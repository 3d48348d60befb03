/*
 * Read-only wrappers and iterators over a parsed DOM document of entities, their commands and
 * attribute data types. The static factories find the first matching container element by tag name
 * below the given node and hand its nodes to an iterator. The iterator skips non-element nodes
 * such as whitespace text and wraps each element in CommandElement, XmlEntity or
 * DataTypeAttribute. Each iterator returns itself from iterator(), so it can be traversed only
 * once, and hasNext must come before every next.
 */
package org.taltevik.utils;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtils {

	public static class CommandElement {
		private final Element element;

		public CommandElement(Element element) {
			this.element = element;
		}

		/**
		 * Value and name both come from the first item of the element's attribute map; an element
		 * with no attributes gives a null item and a NullPointerException here.
		 */
		public String getCommandValue() {
			return element.getAttributes().item(0).getNodeValue();
		}

		public String getCommandName() {
			return element.getAttributes().item(0).getNodeName();
		}

		public String getEntityName() {
			return element.getNodeName();
		}

	}

	public static class DataTypeAttribute {
		private final Element element;

		public DataTypeAttribute(Element element) {
			this.element = element;
		}

		/**
		 * DOM getAttribute returns an empty string for a missing attribute, so an absent dataType
		 * throws NumberFormatException.
		 */
		public int getDataType() {
			return Integer.parseInt(element.getAttribute("dataType"));
		}

		public String getName() {
			return element.getAttribute("name");
		}
	}

	public static class XmlEntity {
		private final Element element;

		public XmlEntity(Element element) {
			this.element = element;
		}

		public long getGuid() {
			return Long.parseLong(element.getAttribute("guid"));
		}

		/**
		 * An absent or empty timestamp yields null instead of failing, unlike getGuid, which
		 * parses unconditionally.
		 */
		public Long getTimestamp() {
			String timestamp = element.getAttribute("timestamp");
			return StringUtils.isEmpty(timestamp) ? null : Long.parseLong(timestamp);
		}

		public String getAttributeValue(String name) {
			return element.getAttribute(name);
		}

		/**
		 * Names come in the attribute map's index order; an element without attributes gives an
		 * empty array.
		 */
		public String[] getAttributeNames() {
			NamedNodeMap map = element.getAttributes();
			String[] attrNames = new String[map.getLength()];
			for (int i = 0; i < map.getLength(); i++) {
				attrNames[i] = map.item(i).getNodeName();
			}
			return attrNames;
		}

		public String getEntityName() {
			return element.getNodeName();
		}

		public CommandIterator getCommands() {
			return XMLUtils.commandIterator(element);
		}

		public Element getRawXmlElement() {
			return element;
		}
	}

	public static class CommandIterator implements Iterator<CommandElement>, Iterable<CommandElement> {

		private final NodeList commandElements;
		/**
		 * Set by hasNext to the element that next will wrap, or null once the list is exhausted.
		 */
		private Element nextElement;
		private int position = 0;

		public CommandIterator(NodeList commandElements) {
			this.commandElements = commandElements;
		}

		@Override
		public Iterator<CommandElement> iterator() {
			return this;
		}

		@Override
		public boolean hasNext() {
			// Each call clears the pending element and moves position past the next element, so
			// two hasNext calls in a row skip one element. For children text, a, text, b, the
			// first call stops at position 2 with a, the second at 4 with b, and the third returns
			// false.
			nextElement = null;
			if (commandElements != null) {
				while (position < commandElements.getLength()) {
					Node attrNode = commandElements.item(position++);
					if (attrNode instanceof Element) {
						nextElement = (Element) attrNode;
						break;
					}
				}
			}
			return nextElement != null;
		}

		@Override
		public CommandElement next() {
			if (nextElement == null) {
				throw new IllegalStateException("Cannot call next() when there is no hasNext element");
			}
			return new CommandElement(nextElement);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("Removing entity is not supported");
		}
	}

	public static class AttributeDataTypeIterator implements Iterator<DataTypeAttribute>,
			Iterable<DataTypeAttribute> {

		private final NodeList attrList;
		private Element nextElement;
		private int position = 0;

		public AttributeDataTypeIterator(NodeList attrList) {
			this.attrList = attrList;
		}

		@Override
		public Iterator<DataTypeAttribute> iterator() {
			return this;
		}

		@Override
		public boolean hasNext() {
			// Same scan as CommandIterator.hasNext; the list from attributeDataTypeIterator holds
			// only elements, so the element check always passes.
			nextElement = null;
			if (attrList != null) {
				while (position < attrList.getLength()) {
					Node attrNode = attrList.item(position++);
					if (attrNode instanceof Element) {
						nextElement = (Element) attrNode;
						break;
					}
				}
			}
			return nextElement != null;
		}

		@Override
		public DataTypeAttribute next() {
			if (nextElement == null) {
				throw new IllegalStateException("Cannot call next() when there is no hasNext element");
			}
			return new DataTypeAttribute(nextElement);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("Removing entity is not supported");
		}
	}

	public static class EntitiesIterator implements Iterator<XmlEntity>, Iterable<XmlEntity> {
		private final NodeList entitiyList;
		private Element nextElement;
		private int position = 0;

		public EntitiesIterator(NodeList entitiyList) {
			this.entitiyList = entitiyList;
		}

		@Override
		public Iterator<XmlEntity> iterator() {
			return this;
		}

		@Override
		public boolean hasNext() {
			// Same scan as CommandIterator.hasNext; the list holds direct children of entities, so
			// text between entity elements is skipped.
			nextElement = null;
			if (entitiyList != null) {
				while (position < entitiyList.getLength()) {
					Node entityNode = entitiyList.item(position++);
					if (entityNode instanceof Element) {
						nextElement = (Element) entityNode;
						break;
					}
				}
			}
			return nextElement != null;
		}

		@Override
		public XmlEntity next() {
			if (nextElement == null) {
				throw new IllegalStateException("Cannot call next() when there is no hasNext element");
			}
			return new XmlEntity(nextElement);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("Removing entity is not supported");
		}
	}

	/**
	 * getElementsByTagName searches all descendants in document order, so the first commands
	 * element wins even when nested deeper; with none, the list stays null and the iterator yields
	 * nothing.
	 */
	public static CommandIterator commandIterator(Element element) {
		NodeList commandList = null;
		NodeList nodeList = element.getElementsByTagName("commands");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {
				Element el = (Element) node;
				commandList = el.getChildNodes();
				break;
			}
		}
		return new CommandIterator(commandList);
	}

	/**
	 * Uses the direct child nodes of the first entities element under the document root; without
	 * one the iteration is empty.
	 */
	public static EntitiesIterator entityIterator(Document doc) {
		NodeList entitiyList = null;
		NodeList nodeList = doc.getDocumentElement().getElementsByTagName("entities");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {
				Element el = (Element) node;
				entitiyList = el.getChildNodes();
				break;
			}
		}
		return new EntitiesIterator(entitiyList);
	}

	public static AttributeDataTypeIterator attributeDataTypeIterator(Document doc) {
		NodeList attributeList = null;
		NodeList nodeList = doc.getDocumentElement().getElementsByTagName("attributeDataTypes");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node instanceof Element) {
				Element el = (Element) node;
				// Unlike the other factories, this collects attribute elements at any depth under
				// attributeDataTypes, not only its direct children.
				attributeList = el.getElementsByTagName("attribute");
				break;
			}
		}
		return new AttributeDataTypeIterator(attributeList);
	}
}
