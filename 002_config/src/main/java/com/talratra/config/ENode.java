package com.talratra.config;

/**
 * 适配器类，将dom4j的Element类转换成配置文件节点结构类似的对象。
 * @see XmlReader
 * 
 */
class ENode {

    /**
     * 节点名称
     * @see PathContants#NAME
     */
    String name;

    /**
     * 节点值属性
     * @see PathContants#VALUE
     */
    String attributeValue;

    /**
     * 文本节点值
     */
    String textValue;

    /**
     * 节点的描述内容
     * @see PathContants#TEXT
     */
    String text;

    /**
     * 值是否可以修改
     * @see PathContants#WRITEABLE
     */
    boolean writeable;

    /**
     * 取得名称
     * @return 返回{@link #name}
     */
    public String getName() {
        return name;
    }

    /**
     * 取得文档节点值
     * @return 返回{@link #textValue}
     */
    public String getTextValue() {
        // Set only when a value child element exists. An empty element gives "", not null.
        return textValue;
    }

    /**
     * 取得描述
     * @return 返回{@link #text}
     */
    public String getText() {
        return text;
    }

    /**
     * 是否可修改
     * @return 返回{@link #writeable}
     */
    public boolean isWriteable() {
        // False unless the attribute reads "true", ignoring case.
        return writeable;
    }

    /**
     * 取得节点属性值
     * @return 返回{@link #attributeValue}
     */
    public String getAttributeValue() {
        // Null when the value attribute is absent. When both are present, it takes precedence over
        // textValue.
        return attributeValue;
    }
}
