/*
 * Parses a config XML file into a shared Storage and follows its import-file and import-dir
 * elements with child readers. The children share the same Storage and the same set of visited
 * files, so each file is parsed once. Callers must set storage and files before read(). Within a
 * file, node elements are merged first, then imported files, then imported directories. mergeNode
 * joins names into dotted full names and refuses to set a value or writeable=true twice under one
 * name.
 */
package com.talratra.config;

import com.talratra.config.exception.ConfigException;
import com.talratra.config.exception.ConfigPathException;
import com.talratra.config.exception.NodeSettingException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Xml配置文件读取类
 * 
 */
final class XmlReader {

    /**
     * 配置文件路径{@link ConfigPath}
     */
    ConfigPath configPath;

    /**
     * XML文档在内存中的结构类
     */
    Storage storage;

    /**
     * 已读取的配置文件列表，包括通过import-file和import-dir方式依赖读取的其他配置文件。<br>
     * 用于避免重复读取同一个配置文件。
     * @see com.talratra.config.Config#reload()
     */
    Set<File> files;

    /**
     * 配置文件读取工具，创建时必须指定配置文件
     * @param path 配置文件路径
     * @throws ConfigException 配置文件路径异常（为空或无效）
     * @see ConfigPath
     * @see ConfigPath#path
     */
    XmlReader(String path) throws ConfigException {
        // ConfigPath also fails for a blank path or a file that does not exist; the error is
        // rewrapped here as ConfigException.
        try {
            configPath = new ConfigPath(path);
        } catch (ConfigPathException e) {
            throw new ConfigException(e);
        }
    }

    /**
     * 创建不加载外部DTD和外部实体的SAXReader
     * @return SAXReader对象
     * @throws ConfigException 如果解析器不支持相应设置
     */
    static SAXReader createSaxReader() throws ConfigException {
        // Both the reader and XmlSaver use this parser, with external DTDs and external entities
        // turned off. A parser that rejects any of the three features makes the call fail.
        SAXReader sax = new SAXReader();
        try {
            sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            throw new ConfigException(e);
        }
        return sax;
    }

    /**
     * 配置文件读取
     * @throws ConfigException 节点名称不可用或文件读取异常、节点读取异常、配置文件目录读取文件异常
     * @throws ConfigPathException import-dir指定的路径不是目录
     * @see #configPath
     * @see com.talratra.config.Element2Node
     */
    void read() throws ConfigException, ConfigPathException {
        if (files.contains(configPath.getFile())) {
            return;
        }
        // The file is marked before parsing, so an import cycle such as A importing B importing A
        // stops when A is reached the second time.
        files.add(configPath.getFile());

        SAXReader sax = createSaxReader();
        Document dom = null;
        try {
            dom = sax.read(configPath.getFile());
        } catch (DocumentException e) {
            throw new ConfigException(e, "Read config file \"" + configPath.getPath() + "\" error.");
        }
        Element rootE = dom.getRootElement();

        // Nodes are merged before imports, so values from this file are stored before anything it
        // imports.
        List<?> listE = rootE.elements(PathContants.NODE);
        loadNodes(null, listE);

        listE = rootE.elements(PathContants.IMPORT_FILE);
        if (listE != null) {
            loadFile(listE);
        }

        listE = rootE.elements(PathContants.IMPORT_DIR);
        if (listE != null) {
            loadDir(listE);
        }
    }

    private void loadDir(List<?> listE) throws ConfigException, ConfigPathException {
        Iterator<?> it = listE.iterator();
        Element e;
        while (it.hasNext()) {
            e = (Element) it.next();
            // A missing path attribute makes ConfigPath throw, and that is reported as a load-dir
            // error.
            String path = e.attributeValue(PathContants.PATH);
            ConfigPath pathParser;

            try {
                pathParser = new ConfigPath(path);
            } catch (ConfigPathException e1) {
                throw new ConfigException(e1, "Load dir error, by element \"" + PathContants.IMPORT_DIR + "\", from \"" + configPath.getPath() + "\"");
            }
            if (!pathParser.getFile().isDirectory()) {
                throw new ConfigPathException("\"" + path + "\" is not a directory, by element \"" + PathContants.IMPORT_DIR + "\", from \"" + pathParser.getPath() + "\"");
            }

            // 文件过滤器
            final String filename_pattern = e.attributeValue(PathContants.FILENAME_PATTERN);
            // The pattern is a Java regex that must match the whole file name, e.g. ".*\.xml"
            // takes "a.xml" but not "a.xml.bak". Without a filename-pattern attribute, no file is
            // accepted.
            File[] files = pathParser.getFile().listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    if (filename_pattern == null) {
                        return false;
                    } else if (name.matches(filename_pattern)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // listFiles returns null when the directory cannot be listed; the next import-dir
            // is still read.
            if (files == null) {
                continue;
            } else {
                for (File file : files) {
                    XmlReader xmlReader = new XmlReader(file.getAbsolutePath());
                    // this.files refers to the visited set, because the local array named files
                    // shadows the field.
                    xmlReader.files = this.files;
                    xmlReader.storage = storage;
                    xmlReader.read();
                }
            }
        }
    }

    private void loadFile(List<?> listE) throws ConfigException, ConfigPathException {
        Iterator<?> it = listE.iterator();
        Element e;
        while (it.hasNext()) {
            e = (Element) it.next();
            String path = e.attributeValue(PathContants.PATH);
            // An import-file with no path, or a blank one, is skipped rather than treated as an
            // error.
            if (path == null || path.trim().equals("")) {
                continue;
            }
            // The path may be a file path or a classpath: path; the child reader shares the
            // visited set and the storage, so nested imports chain.
            XmlReader xmlReader = new XmlReader(path);
            xmlReader.files = this.files;
            xmlReader.storage = storage;
            xmlReader.read();
        }
    }

    /**
     * Walks node elements depth first, merging each one before its nested node elements, which get
     * it as their parent.
     */
    private void loadNodes(Node parent, List<?> listE) throws ConfigException {
        if (listE == null || listE.size() == 0) {
            return;
        }

        Iterator<?> it = listE.iterator();
        Element e;
        Node node;
        ENode eNode;
        while (it.hasNext()) {
            e = (Element) it.next();
            try {
                eNode = Element2Node.element2Node(e);
            } catch (NodeSettingException ex) {
                // A bad name is reported along with the path of the file being read.
                throw new ConfigException(ex, configPath.getPath());
            }

            node = mergeNode(eNode, parent);
            loadNodes(node, e.elements(PathContants.NODE));
        }
    }

    private Node mergeNode(ENode eNode, Node parent) throws ConfigException {
        // 计算完整名称并检查节点是否已存储
        String fullname = "";
        if (parent == null) {
            fullname = eNode.getName();
        } else {
            // E.g. parent "db" and name "url" give "db.url", the key used in Storage and by Config
            // lookups.
            fullname = parent.getFullName() + "." + eNode.getName();
        }
        Node node = storage.nodeMap.get(fullname);
        // 同名节点已存在时，不允许重复设置值或writeable
        if (node == null) {
            node = new Node();
            storage.nodeMap.put(fullname, node);
            node.name = eNode.getName();
            node.fullName = fullname;
        } else {
            // An existing node always has a Value object, whose string may be null. There are four
            // conflict checks: a value given twice, writeable given twice, writeable after a
            // value, and a value after writeable.
            if (node.getValue().toString() != null && (eNode.getAttributeValue() != null || eNode.getTextValue() != null)) {
                throw new ConfigException("Can not set value to more than two nodes in same name, in \"" + node.getFullName() + "\" from \"" + configPath.getPath() + "\"");
            }
            if (node.isWriteable() && eNode.isWriteable()) {
                throw new ConfigException("Cat not set writeable(true) to more than two nodes in same name, in \"" + node.getFullName() + "\" from \"" + configPath.getPath() + "\"");
            }
            if (node.getValue().toString() != null && eNode.isWriteable()) {
                throw new ConfigException("Cat not set writeable(true) to \"" + node.getFullName() + "\", because the node had bean setted value, in \"" + configPath.getPath() + "\"");
            }
            if (node.isWriteable() && (eNode.getAttributeValue() != null || eNode.getTextValue() != null)) {
                throw new ConfigException("Cat not set value to \"" + node.getFullName() + "\", because the node had bean setted writeable(true), in \"" + configPath.getPath() + "\"");
            }
        }

        // 合并标签属性
        // 把string配置value设置好
        if (node.value == null || node.value.toString() == null) {// 配置文件后面文件的值不改变前面文件的值
            // The attribute wins when both a value attribute and a child value element are
            // present. With neither, the Value wraps null, so a later element can still supply
            // one.
            if (eNode.getAttributeValue() != null) {
                node.value = new Value(eNode.getAttributeValue());
            } else {// textValue may be null, but new Value wouldn't throw Exception
                node.value = new Value(eNode.getTextValue());
            }
        }
        // writeable这个不会因为重复而改变之前的设定
        node.writeable |= eNode.isWriteable();
        // 之前没有描述，或当前节点设置了值时，使用当前节点的描述
        if (node.getText() == null || eNode.getAttributeValue() != null || eNode.getTextValue() != null) {
            // The description follows the element that supplies the value; otherwise the first one
            // set is kept.
            node.text = eNode.getText();
        }

        // 配置文件路径的维护
        if (node.configPath.size() != 0) {
            ConfigPath _configPath = node.configPath.get(node.configPath.size() - 1);
            // ConfigPath does not override equals, so this compares reader instances. It only
            // keeps the same reader from being added twice in a row for one node.
            if (!configPath.equals(_configPath)) {
                node.configPath.add(configPath);
            }
        } else {
            node.configPath.add(configPath);
        }

        if (parent != null) { // 前面已经判断是新值抑或旧值，故本语句不会重复增
            // Putting an existing node again under the same key leaves its place in the parent's
            // ordered map unchanged. Top-level nodes are stored only in storage.nodeMap.
            parent.nodeMap.put(node.name, node);
        }
        return node;
    }
}
