package com.talratra.config;

/**
 * 配置Path的常量值，这些值主要是指在配置文件中出现的标签名称和属性名称
 * 
 */
final class PathContants {
    /**
     * These must match the tag and attribute names used in the XML files.
     */
    static final String NAME = "name";
    static final String VALUE = "value";
    static final String NODE = "node";
    static final String TEXT = "text";
    static final String WRITEABLE = "writeable";
    static final String IMPORT_FILE = "import-file";
    static final String IMPORT_DIR = "import-dir";
    static final String PATH = "path";
    static final String FILENAME_PATTERN = "filename-pattern";
}
