/*
 * Writes pending edits from Storage.updateMap back into the XML files that their nodes came from.
 * save gathers each edited node's file list and parses each file again. saveElement walks the node
 * tree, rewrites matching writable elements and removes each applied edit from updateMap. Only
 * files where something changed are written, pretty-printed.
 */
package com.talratra.config;

import com.talratra.config.exception.ConfigException;
import com.talratra.config.exception.NodeSettingException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * XML配置文件写入类
 * 
 */
final class XmlSaver {

    public XmlSaver(Storage storage) {
        this.storage = storage;
    }

    /**
     * XML文档在内存中的结构类
     */
    private Storage storage;

    /**
     * 更新配置文件。
     * @throws ConfigException 如果读取配置文件、解析节点或写入配置文件出错
     */
    void save() throws ConfigException {
        // A file can be listed more than once; later passes find its edits already removed, so
        // nothing is written again.
        List<ConfigPath> configPaths = new LinkedList<ConfigPath>();
        for (Node node : storage.updateMap.values()) {
            configPaths.addAll(node.configPath);
        }
        Document dom = null;
        SAXReader sax;
        for (ConfigPath configPath : configPaths) {
            sax = XmlReader.createSaxReader();
            try {
                dom = sax.read(configPath.getFile());
            } catch (DocumentException e) {
                throw new ConfigException(e);
            }
            boolean hasChange;
            try {
                hasChange = saveElement(dom.getRootElement(), null);
            } catch (NodeSettingException e1) {
                throw new ConfigException(e1);
            }
            if (hasChange) {
                OutputFormat format = OutputFormat.createPrettyPrint();

                XMLWriter writer = null;
                try {
                    format.setEncoding(dom.getXMLEncoding());
                    // Opening the stream truncates the file, so the document is fully built before
                    // this point.
                    writer = new XMLWriter(new FileOutputStream(configPath.getFile()), format);
                    writer.write(dom);
                    // Flushed here so that a failed write is reported, not lost in close below.
                    writer.flush();
                } catch (IOException e) {
                    throw new ConfigException(e, "Save value error, in \"" + configPath.getPath() + "\"");
                } finally {
                    try {
                        writer.close();
                    } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * Builds dotted full names while recursing into children before handling the element itself.
     * Only elements marked writeable in the file are matched against updateMap, so an edit is
     * applied where writeable=true was declared.
     */
    private boolean saveElement(Element element, String parentName) throws NodeSettingException {
        boolean hasChange = false;
        List<?> childElements = element.elements(PathContants.NODE);
        for (Iterator<?> iterator = childElements.iterator(); iterator.hasNext();) {
            Element e = (Element) iterator.next();
            ENode eNode = Element2Node.element2Node(e);

            String fullname = "";
            if (parentName == null) {
                fullname = eNode.getName();
            } else {
                fullname = parentName + "." + e.attributeValue(PathContants.NAME);
            }

            hasChange |= saveElement(e, fullname);

            if (!eNode.isWriteable()) {
                continue;
            }
            Node node = storage.updateMap.get(fullname);
            // The entry is removed once its element is found, so each edit is applied once.
            storage.updateMap.remove(fullname);

            if (node != null) {
                // A null value removes both the child value element and the value attribute.
                if (node.getValue().toString() == null) {
                    if (e.element(PathContants.VALUE) != null) {
                        e.remove(e.element(PathContants.VALUE));
                    }
                    if (e.attribute(PathContants.VALUE) != null) {
                        e.remove(e.attribute(PathContants.VALUE));
                    }
                } else {
                    // If the value came from a child value element, its text is replaced.
                    // Otherwise the value attribute is set, or added, e.g. value="y" becomes
                    // value="x".
                    if (eNode.getTextValue() != null) {
                        e.element(PathContants.VALUE).setText(node.getValue().toString());
                    } else {
                        Attribute att = e.attribute(PathContants.VALUE);
                        if (att == null) {
                            e.addAttribute(PathContants.VALUE, node.getValue().toString());
                        } else {
                            att.setValue(node.getValue().toString());
                        }
                    }
                }
                hasChange = true;
            }

            // When no edits remain, the sibling elements left at this level are not checked.
            if (storage.updateMap.size() == 0) {
                break;
            }
        }
        return hasChange;
    }
}
