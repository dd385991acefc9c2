package com.talratra.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Xml-Config读取配置文件，根据子节点的嵌套层级构造的层级树，实现最终子节点拥有子节点制定的名空间。<br>
 * 对于后面重复加载的配置，都以第一次加载的值为最终值。
 * @see Config#getNode(String)
 * @see Config#getNodes(String)
 * 
 */
public class Node {

    /**
     * 创建Node对象内存，根据配置结构读取配置文件
     */
    Node() {}

    /**
     * 节点所在的配置文件路径，由于import操作，会含有多个路径
     * @see ConfigPath
     */
    ArrayList<ConfigPath> configPath = new ArrayList<ConfigPath>();

    /**
     * 是否可修改
     */
    boolean writeable;

    /**
     * 配置名称
     * @see #getName()
     */
    String name;

    /**
     * 配置全路径名称，包含父节点
     * @see #getFullName()
     */
    String fullName;

    /**
     * 描述
     * @see #getText()
     */
    String text;

    /**
     * 配置值
     * @see #getValue()
     */
    Value value;

    /**
     * 子节点列表，key为子节点的name
     */
    NodeMap nodeMap = new NodeMap();

    /**
     * 是否可修改
     */
    public boolean isWriteable() {
        return writeable;
    }

    /**
     * 获取该节点所在的配置文件路径
     * @return 配置文件路径数组
     */
    public ConfigPath[] getConfigPath() {
        // Returns a new array, so callers cannot change the node's file list.
        return configPath.toArray(new ConfigPath[0]);
    }

    /**
     * 获取子节点列表
     * @return 返回List<Node> 对象
     */
    public List<Node> getNodes() {
        // Children keep the order in which they were first loaded. The list is an unmodifiable
        // snapshot.
        return nodeMap.getNodes();
    }

    /**
     * 按name返回直接子节点。
     * 假设节点不存在则返回null
     * @param name 子节点名称
     */
    public Node getNode(String name) {
        // Unlike Config.getNode, this returns null for an unknown name. The name is the short
        // name, not the dotted full name.
        return nodeMap.get(name);
    }

    /**
     * 获取全名称，node之间以“.”作为路径划分
     * @return 返回全名称
     */
    public String getFullName() {
        return this.fullName;
    }

    /**
     * 获取name属性。这只是该节点在父节点中的属性，全路径名称请使用getFullName()方法，
     * @return 返回name属性
     */
    public String getName() {
        return name;
    }

    /**
     * 获取节点描述。
     * @return 返回字符串
     */
    public String getText() {
        return text;
    }

    /**
     * 获取Value值
     * @return 返回{@link #value}
     */
    public Value getValue() {
        // Nodes built by XmlReader always have a Value here, but the wrapped string is null when
        // no value was declared.
        return value;
    }

    @Override
    public String toString() {
        // Prints, e.g., a.b="1"; //desc
        return fullName + "=" + "\"" + value + "\"; //"+ text;
    }
}
