/*
 * Turns one node element into an ENode for XmlReader and XmlSaver. It checks the name attribute,
 * then copies the value attribute, the text of a child value element, the text attribute and the
 * writeable flag.
 */
package com.talratra.config;

import com.talratra.config.exception.NodeSettingException;

import org.dom4j.Element;

/**
 * 将Element对象转换并存储在自定义的节点对象ENode中
 * @see Element2Node#element2Node(Element)
 * 
 */
final class Element2Node {

    /**
     * 将Element对象转换并存储在自定义的节点对象ENode中。
     * @param e 所要转换的Element对象，此外没有做校验
     * @return ENode对象
     * @throws NodeSettingException 如果标签未设置name属性、属性值为空字符串或包含“.”或空格时，抛出异常
     */
    static ENode element2Node(Element e) throws NodeSettingException {
        ENode n = new ENode();
        n.name = e.attributeValue(PathContants.NAME);

        if (n.name == null||n.name.trim().equals("")) {
            throw new NodeSettingException("Name of node can't be null or empty");
        }
        // Names such as "a.b" or "a b" are refused, since full names are built by joining names
        // with dots.
        if (n.name.indexOf(".") != -1 || n.name.indexOf(" ") != -1) {
            throw new NodeSettingException("Name of node can't include \".\" or \" \"");
        }

        Element valueE = e.element(PathContants.VALUE);
        if (valueE != null) {
            n.textValue = valueE.getText();
        }
        n.attributeValue = e.attributeValue(PathContants.VALUE);
        n.text = e.attributeValue(PathContants.TEXT);
        // parseBoolean gives false for a missing attribute and for anything other than "true",
        // ignoring case.
        n.writeable = Boolean.parseBoolean(e.attributeValue(PathContants.WRITEABLE));

        return n;
    }

}
