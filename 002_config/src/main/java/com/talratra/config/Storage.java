/*
 * Holds every loaded node under its dotted full name, plus a second map of pending edits that
 * setValue fills and XmlSaver drains. Getters read only the loaded map, so an edit is not visible
 * to them until it is saved and reloaded.
 */
package com.talratra.config;

import com.talratra.config.exception.ConfigException;
import com.talratra.config.exception.NodeNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * 为Config而生的储存器
 * 
 */
final class Storage {

    /**
     * 所有节点的集合。key为完整名称(所有上层节点用“.”连接)。
     */
    NodeMap nodeMap = new NodeMap();

    /**
     * 更新后的内存存储。key为完整名称(所有上层节点用“.”连接)。
     */
    NodeMap updateMap = new NodeMap();

    /**
     * 取得节点列表
     * @param name 节点名称，“”或“/”返回第一层，“*”返回所有节点，{@link Config#getNodes(String)}
     * @return 节点列表
     */
    List<Node> getNodeList(String name) {
        if (name.equals("*")) {
            return nodeMap.getNodes();
        } else if (name.equals("") || name.equals("/")) {
            List<Node> nodes = new ArrayList<Node>();
            for (Node node : nodeMap.getNodes()) {
                if (node.getFullName().indexOf(".") == -1) {
                    nodes.add(node);
                }
            }
            return nodes;
        }
        // Any other name returns the direct children of that node; an unknown name throws
        // NodeNotFoundException.
        return getNode(name).nodeMap.getNodes();
    }

    /**
     * 获取指定树形节点名称，供对外接口{@link Config}的getNode()方法使用
     * @param name 节点名称，每个层级节点间，用“.”符号连接
     * @return 节点{@link Node}
     */
    Node getNode(String name) {
        Node node = nodeMap.get(name);
        if (node == null) {
            throw new NodeNotFoundException("Node name: " + name);
        }
        return node;
    }

    /**
     * 修改节点的值。如果name不存在，则抛出异常。修改保存在{@link #updateMap}中。
     * @param name 节点名称，每个层级的节点用“.”符号连接
     * @param value 节点值
     * @throws ConfigException 如果配置值不可写
     */
    void setValue(String name, String value) throws ConfigException {
        if (!getNode(name).isWriteable()) {
            throw new ConfigException("The node \"" + name + "\" is not writeable");
        }
        Node n = updateMap.get(name);
        if (n == null) {
            // The pending node copies the file list of the loaded node so XmlSaver knows which
            // files to rewrite. It has no name; repeated calls reuse it, and the last value wins.
            n = new Node();
            n.configPath.addAll(getNode(name).configPath);

            updateMap.put(name, n);
        }
        n.value = new Value(value);
    }
}
