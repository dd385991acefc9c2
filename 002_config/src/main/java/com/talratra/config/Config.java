package com.talratra.config;

import com.talratra.config.exception.ConfigException;
import com.talratra.config.exception.ConfigPathException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * “key=value”形式的配置文件接口。
 * Xml-Config默认只允许读，如果要修改配置的值，请将标签的writeable属性设置为true。
 * @see #setValue(String, String)
 * @see #reload()
 * @see #save()
 * 
 */
public class Config {

    /**
     * XML文件所在的路径，可以是文件路径和classpath路径
     * —— 规则参见ConfigPath的变量path。重新加载时使用该路径。
     * @see ConfigPath#path
     */
    private String path;

    /**
     * XML文档在内存中的结构类
     * @see #reload()
     */
    private Storage storage;

    /**
     * XML配置文件及通过import-file和import-dir方式依赖读取的其他配置文件列表。<br>
     * 用于避免重复读取同一个配置文件。
     */
    private Set<File> files;

    /**
     * 指定一个XML配置文件路径构造一个配置类
     * @param path 路径，其规则请参见ConfigPath类的path变量
     * @throws ConfigException 如果有某些标签未设置name属性或抛出其他异常，都将会被包装成ConfigException抛出
     * @see ConfigPath
     * @see ConfigPath#path
     */
    public Config(String path) throws ConfigException, ConfigPathException {
        // The path is kept so reload() can parse the same files again. A missing or blank path
        // reaches the caller as ConfigException, because XmlReader wraps ConfigPathException.
        this.path = path;
        // Loading is eager, so a missing file, a bad node name or conflicting duplicate
        // definitions make the constructor fail.
        reload();
    }

    /**
     * 取得指定名称的配置存储器
     * @param name 要取得的key的name值
     * @return 配置存储器
     */
    public Value getValue(String name) {
        // Reads only the loaded nodes. Values given to setValue sit in a separate update map and
        // are not returned here until save() and reload() have both run. An unknown name throws
        // NodeNotFoundException.
        return getNode(name).getValue();
    }

    /**
     * 根据名称读取某个key的String型的值。假设不存在该key，则抛出异常
     * @param name 要读取的key的name值
     * @return 返回value字符串
     */
    public String getString(String name) {
        // A node declared with neither a value attribute nor a value element returns null here
        // instead of throwing.
        return getValue(name).toString();
    }

    /**
     * 根据指定名称读取某个key的String型的值。如果该key不存在或其它原因异常，则返回默认值
     * @param name 要读取的key的name值
     * @param defaultValue 该key不存在时的返回默认值
     * @return 返回value值
     */
    public String getString(String name, String defaultValue) {
        // Catches everything, so a missing node and a conversion failure both give the default. A
        // node that exists without a value returns null, not the default, because nothing is
        // thrown.
        try {
            return getString(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 根据名称读取某个key的Character型的值。如果到达字符串长度超过1个时，只取第一个字符。假设
     * 不存在该key，则抛出异常
     * @param name 要读取的key的name值
     * @return 返回value值
     */
    public Character getCharacter(String name) {
        // For a node without a value, characterValue throws, and that reaches the caller.
        return getValue(name).characterValue();
    }

    /**
     * 根据指定名称读取某个key的Character型的值。如果到达字符串长度超过1个时，只取第一个字符。
     * 如果该key不存在或其它原因异常，则返回默认值
     * @param name 要读取的key的name值
     * @param defaultValue 该key不存在时的返回默认值
     * @return 返回value对象
     */
    public Character getCharacter(String name, Character defaultValue) {
        try {
            return getCharacter(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 根据名称读取某个key的Long型的值。假设不存在该key，则抛出异常。数字的判断和转换规则
     * 参见{@link Long#Long(String)}
     * @param name 要读取的key的name值
     * @return 返回value值
     */
    public Long getLong(String name) {
        // A node without a value throws NumberFormatException, as does text such as "12a".
        return getValue(name).longValue();
    }

    /**
     * 根据指定名称读取某个key的Long型的值。如果该key不存在或其它原因异常，则返回默认值。
     * 数字的判断和转换规则参见{@link Long#Long(String)}
     * @param name 要读取的key的name值
     * @param defaultValue 该key不存在时的返回默认值
     * @return 返回value值
     */
    public Long getLong(String name, Long defaultValue) {
        // Out-of-range text also gives the default, e.g. "9223372036854775808" is one past the
        // Long maximum.
        try {
            return getLong(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 根据名称读取某个key的Double型的值。假设不存在该key，则抛出异常。数字的判断和转换规则
     * 参见{@link Double#Double(String)}
     * @param name 要读取的key的name值
     * @return 返回value值
     */
    public Double getDouble(String name) {
        return getValue(name).doubleValue();
    }

    /**
     * 根据指定名称读取某个key的Double型的值。如果该key不存在或其它原因异常，则返回defaultValue
     * 默认值。数字的判断和转换规则参见{@link Double#Double(String)}
     * @param name 要读取的key的name值
     * @param defaultValue 该key不存在时的返回默认值
     * @return 返回value值
     */
    public Double getDouble(String name, Double defaultValue) {
        try {
            return getDouble(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 根据名称读取某个key的Float型的值。假设不存在该key，则抛出异常。数字的判断和转换规则
     * 参见{@link Float#Float(String)}
     * @param name 要读取的key的name值
     * @return 返回value值
     */
    public Float getFloat(String name) {
        return getValue(name).floatValue();
    }

    /**
     * 根据指定名称读取某个key的Float型的值。如果该key不存在或其它原因异常，则返回defaultValue
     * 默认值。数字的判断和转换规则参见{@link Float#Float(String)}
     * @param name 要读取的key的name值
     * @param defaultValue 该key不存在时的返回默认值
     * @return 返回value值
     */
    public Float getFloat(String name, Float defaultValue) {
        try {
            return getFloat(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 根据名称读取某个key的Integer型的值。假设不存在该key，则抛出异常。数字的判断和转换规则
     * 参见{@link Integer#Integer(String)}
     * @param name 要读取的key的name值
     * @return 返回value值
     */
    public Integer getInteger(String name) {
        return getValue(name).integerValue();
    }

    /**
     * 根据指定名称读取某个key的Integer型的值。如果该key不存在或其它原因异常，则返回defaultValue
     * 默认值。数字的判断和转换规则参见{@link Integer#Integer(String)}
     * @param name 要读取的key的name值
     * @param defaultValue 该key不存在时的返回默认值
     * @return 返回value值
     */
    public Integer getInteger(String name, Integer defaultValue) {
        try {
            return getInteger(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 根据名称读取某个key的Short型的值。假设不存在该key，则抛出异常。数字的判断和转换规则
     * 参见{@link Short#Short(String)}
     * @param name 要读取的key的name值
     * @return 返回value值
     */
    public Short getShort(String name) {
        return getValue(name).shortValue();
    }

    /**
     * 根据指定名称读取某个key的Short型的值。如果该key不存在或其它原因异常，则返回defaultValue
     * 默认值。数字的判断和转换规则参见{@link Short#Short(String)}
     * @param name 要读取的key的name值
     * @param defaultValue 该key不存在时的返回默认值
     * @return 返回value值
     */
    public Short getShort(String name, Short defaultValue) {
        try {
            // "40000" is above the Short maximum of 32767, so the default is returned.
            return getShort(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 根据名称读取某个key的Boolean型的值。假设不存在该key，则抛出异常。转换规则
     * 参见{@link Boolean#Boolean(String)}
     * @param name 要读取的key的name值
     * @return 返回value值
     */
    public Boolean getBoolean(String name) {
        // Unlike the numeric getters, bad text never throws: anything but "true" in any case,
        // including a missing value, yields false.
        return getValue(name).booleanValue();
    }

    /**
     * 根据指定名称读取某个key的Boolean型的值。如果该key不存在或其它原因异常，则返回defaultValue
     * 默认值。转换规则参见{@link Boolean#Boolean(String)}
     * @param name 要读取的key的name值
     * @param defaultValue 该key不存在时的返回默认值
     * @return 返回value值
     */
    public Boolean getBoolean(String name, Boolean defaultValue) {
        // The default is used only for a missing node; "yes" or an absent value still gives false.
        try {
            return getBoolean(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 根据名称读取某个key的Byte型的值。假设不存在该key，则抛出异常。数字的判断和转换规则
     * 参见{@link Byte#Byte(String)}
     * @param name 要读取的key的name值
     * @return 返回value值
     */
    public Byte getByte(String name) {
        return getValue(name).byteValue();
    }

    /**
     * 根据指定名称读取某个key的Byte型的值。如果该key不存在或其它原因异常，则返回defaultValue
     * 默认值。数字的判断和转换规则参见{@link Byte#Byte(String)}
     * @param name 要读取的key的name值
     * @param defaultValue 该key不存在时的返回默认值
     * @return 返回value值
     */
    public Byte getByte(String name, Byte defaultValue) {
        // "200" exceeds the Byte maximum of 127, so the default is returned.
        try {
            return getByte(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 根据名称读取某个key的{@link java.util.Date}型的值。假设不存在该key或其它原因异常，则返回null。输入的格式字符串
     * 用于指定日期字符串的转换规则，请参见{@link java.text.SimpleDateFormat}。
     * @param name 要读取的key的name值
     * @param formater 字符转换为{@link java.util.Date}的格式化字符串的规则
     * @return 返回value值
     */
    public Date getDate(String name, String formater) {
        // The pattern is parsed outside the try, so a null or malformed pattern throws instead of
        // returning null.
        SimpleDateFormat df = new SimpleDateFormat(formater);
        try {
            // parse reads from the start of the text and may stop before its end, so trailing
            // characters after a valid date are ignored.
            return df.parse(getString(name));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 根据名称读取某个key的{@link java.util.Date}型的值。假设不存在该key或其它原因异常，则返回defaultDate
     * 默认值。输入的格式字符串用于指定日期字符串的转换规则，请参见{@link java.text.SimpleDateFormat}。
     * @param name 要读取的key的name值
     * @param formater 字符转换为{@link java.util.Date}的格式化字符串的规则，请参见{@link java.text.SimpleDateFormat}。
     * @param defaultDate 该key不存在时的返回默认值
     * @return 返回value值
     */
    public Date getDate(String name, String formater, Date defaultDate) {
        // As above, a bad pattern throws and is not replaced by defaultDate.
        SimpleDateFormat df = new SimpleDateFormat(formater);
        try {
            return df.parse(getString(name));
        } catch (Exception e) {
            return defaultDate;
        }
    }

    /**
     * 根据名称读取某个key的{@link java.io.File}型的值，相当于取出key的字符串值作为文件路径。假设不存在该key，则抛出异常
     * @param name 要读取的key的name值
     * @return 返回value值
     */
    public File getFile(String name) {
        // The stored text is used as is, so a relative path resolves against the working
        // directory. A node without a value makes new File(null) throw NullPointerException.
        return new File(getString(name));
    }

    /**
     * 根据名称读取某个key的{@link java.io.File}型的值，相当于取出key的字符串值作为文件路径。假设不存在该key或其它原因异常
     * ，则返回defaultFile默认值。
     * @param name 要读取的key的name值
     * @param defaultFile 该key不存在时的返回默认值
     * @return 返回value值
     */
    public File getFile(String name, File defaultFile) {
        try {
            return new File(getString(name));
        } catch (Exception e) {
            return defaultFile;
        }
    }

    /**
     * 根据名称读取该标签的text属性。假设不存在该key，则抛出异常
     * @param name 要读取的key的name值
     * @return 返回value值
     */
    public String getText(String name) {
        // Returns the node's text attribute, which may be null.
        Node n = getNode(name);
        return n.getText();
    }

    /**
     * 根据名称读取节点。假设不存在该key，则抛出异常
     * @param name 要读取的key的name值
     * @return 返回值
     * @see #getNodes(String)
     */
    public Node getNode(String name) {
        return storage.getNode(name);
    }

    /**
     * 根据name列出该节点下的所有子节点列表，只返回第一层。假如不存在该key，则抛出异常。
     * @param name 节点名称。如果要返回第一个层级的节点，name = “”或“/”；name = “*”时返回所有节点。
     * @return Node列表
     * @see #getNode(String)
     */
    public List<Node> getNodes(String name) {
        // "*" lists every node in load order, "" or "/" lists the top-level nodes, and any other
        // name lists only the direct children of that node.
        return storage.getNodeList(name);
    }

    /**
     * 设置某值。如果相应的标签没有设置writeable=true，则抛出异常；如果指定名称不存在，则抛出
     * NodeNotFoundException。要保存在内存中的更新，请确保调用save()方法。
     * @param name key名称
     * @param value 值
     * @throws ConfigException 如果尝试设置不可写的标签
     * @see #save()
     */
    public void setValue(String name, String value) throws ConfigException {
        // Only nodes loaded with writeable="true" accept a value. Null is allowed and makes save()
        // remove the stored value from the file.
        storage.setValue(name, value);
    }

    /**
     * 将值更新到配置文件。
     * @throws ConfigException 如果读取配置文件、解析节点或写入配置文件出错
     */
    public void save() throws ConfigException {
        // Only files holding changed writeable nodes are rewritten, and each written change is
        // removed from the update map.
        XmlSaver saver = new XmlSaver(storage);
        saver.save();
    }

    /**
     * 重新加载配置内容。只在内存中的配置修改将会被丢弃。
     * @throws ConfigException	如果读取配置出错
     * @throws ConfigPathException 如果import-dir指定的路径不是目录
     * @see #save()
     */
    public void reload() throws ConfigException, ConfigPathException {
        // A fresh storage and file set drop pending setValue changes. The set must be new, or
        // files read by the previous load would be skipped.
        storage = new Storage();
        files = new TreeSet<File>();
        XmlReader xmlReader = new XmlReader(path);
        xmlReader.storage = storage;
        xmlReader.files = files;
        xmlReader.read();
    }

    /**
     * 保存并重新加载配置信息。
     * @throws ConfigException 如果读取配置文件、解析节点或写入配置文件出错
     * @throws ConfigPathException 如果import-dir指定的路径不是目录
     */
    public void saveAndReload() throws ConfigException, ConfigPathException {
        // save must come first, because reload replaces the storage that holds the pending
        // changes.
        save();
        reload();
    }
}
