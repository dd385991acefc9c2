package com.talratra.config;

/**
 * 该类进行字符串到其他基本数据类型的转换工作。
 * 
 */
public final class Value {

    /**
     * 配置Value的字符串形式值
     */
    private String value;

    /**
     * 指定字符值创建一个Value
     * @param value 字符串值
     */
    Value(String value) {
        super();
        // The value may be null when the node declares none. Each conversion then behaves as its
        // method describes.
        this.value = value;
    }

    /**
     * 将字符串值转换成Character型
     * @return Character型的值，如果字符长度超过1，则只取第一个字符。如果字符长度为0，则返回空字符'\0'。如果值为null，则抛出异常。
     */
    public Character characterValue() {
        // An empty string gives '\0'; a null value throws NullPointerException.
        if (this.value.length() >= 1) {
            return this.value.charAt(0);
        } else {
            return '\0';
        }
    }

    /**
     * 将字符串值转换成Long型
     * @return Long型的值，数字的判断转换规则请参见{@link Long#Long(String)}，包括转换出现异常情况
     */
    public Long longValue() {
        // Null or non-numeric text throws NumberFormatException, and so does an out-of-range
        // number.
        return new Long(this.value);
    }

    /**
     * 将字符串值转换成Double型
     * @return Double型的值，数字的判断转换规则请参见{@link Double#Double(String)}，包括转换出现异常情况
     */
    public Double doubleValue() {
        return new Double(this.value);
    }

    /**
     * 将字符串值转换成Float型
     * @return Float型的值，数字的判断转换规则请参见{@link Float#Float(String)}，包括转换出现异常情况
     */
    public Float floatValue() {
        return new Float(this.value);
    }

    /**
     * 将字符串值转换成Integer型
     * @return Integer型的值，数字的判断转换规则请参见{@link Integer#Integer(String)}，包括转换出现异常情况
     */
    public Integer integerValue() {
        // For example, "2147483648" is one past the Integer maximum and throws.
        return new Integer(this.value);
    }

    /**
     * 将字符串值转换成Short型
     * @return Short型的值，数字的判断转换规则请参见{@link Short#Short(String)}，包括转换出现异常情况
     */
    public Short shortValue() {
        return new Short(this.value);
    }

    /**
     * 将字符串值转换成Boolean型
     * @return Boolean型的值，转换规则请参见{@link Boolean#Boolean(String)}
     */
    public Boolean booleanValue() {
        // Never throws: null, or any text other than "true" ignoring case, gives false.
        return new Boolean(this.value);
    }

    /**
     * 将字符串值转换成Byte型
     * @return Byte型的值，数字的判断转换规则请参见{@link Byte#Byte(String)}，包括转换出现异常情况
     */
    public Byte byteValue() {
        // The range is -128 to 127, so "128" throws NumberFormatException.
        return new Byte(this.value);
    }

    @Override
    public String toString() {
        // May return null.
        return this.value;
    }
}
