package com.talratra.config;

import com.talratra.config.exception.ConfigPathException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 配置文件路径对象
 * @see #path
 * 
 */
public final class ConfigPath {

    /**
     * 获取路径字符串。字符串根据实例化参数决定其值。如果输入值是以classpath:开头的，
     * 其它字符都是classpath路径。否则就是文件路径。
     */
    private String path;

    /**
     * 根据{@link #path}获取到的文件路径
     */
    private File file;

    /**
     * 根据输入的字符串实例化一个ConfigPath对象
     * @param path 路径，支持绝对和相对路径，也可以是以
     * classpath:开头，其后为classpath路径。例如：<br>
     * <pre>
     * xxx/xxx/config.xml
     * classpath:config.xml
     * </pre>
     * @throws ConfigPathException 值为空或输入值无效时抛出异常
     */
    ConfigPath(String path) throws ConfigPathException {
        // The path is trimmed before use, so " a.xml " and "a.xml" name the same file.
        if (path == null || (path = path.trim()).equals("")) {
            throw new ConfigPathException("Illegal config path: \"" + path + "\"");
        }

        this.path = path;
        int pot = path.indexOf("classpath:");

        if (pot == 0) {
            String _path = path.replaceFirst("classpath:", "").trim();
            if (_path.equals("")) {
                throw new ConfigPathException("Illegal config path: \"" + path + "\"");
            }

            // The resource is found through the class loader and must map to a file on disk. A
            // resource inside a jar gives a path that fails the exists check below.
            URL _url = getClass().getClassLoader().getResource(_path);
            if (_url == null) {
                throw new ConfigPathException("Illegal class path \"" + path + "\"");
            }
            String filename = _url.getPath();

            try {
                // URL paths are percent-encoded, so "%20" turns back into a space; a "+" stays a
                // plus. If decoding fails, the raw path set above is kept.
                filename = URLDecoder.decode(_url.getPath().replace("+", "%2B"), "utf8");
            } catch (UnsupportedEncodingException e) {}

            file = new File(filename);
        } else {
            file = new File(path);
        }

        // Both branches require the file to exist when the object is built.
        if (!file.exists()) {
            throw new ConfigPathException("Not exists \"" + path + "\"");
        }
    }

    /**
     * 取得路径字符串
     * @return 返回{@link #path}
     */
    public String getPath() {
        return path;
    }

    /**
     * 获取文件路径。如{@link #path}如果是以classpath:开头的，其他字符都是classpath路径。
     * 否则这个值就是一个文件路径。
     * @return 返回{@link #file}
     */
    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return path;
    }
}
