/*
 * Holds one cache setting that JAXB reads from XML: its name, lifetime, enabled and auto-refresh
 * flags, expiry type, storage solution and Redis address. MemoryCacheMetaInfo extends it, so the
 * same fields serve both configured settings and runtime cache entries.
 */
package SolroRen.Core.MemoryManager.Meta;

import SolroRen.Init.ObjectExtend.JAXBMapKeyAttribute;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB maps this class to a CacheSetting element and fills each public field from the XML
 * attribute named beside it; it builds instances through the no-argument constructor.
 */
@XmlRootElement(name = "CacheSetting")
public class MemoryCacheSettingInfo {

    //region 设置

    public MemoryCacheSettingInfo() { }

    /// <summary>
    /// 唯一标识名称，用于Case判断
    /// </summary>
    @XmlAttribute(name = "Name")
    @JAXBMapKeyAttribute
    public String CacheSettingName;

    /// <summary>
    /// 存储时长
    /// </summary>
    @XmlAttribute(name = "Duration")
    public long Duration;

    /// <summary>
    /// 是否在类型为Absolute并缓存过期的时候自动执行Action去重新获取数据。
    /// </summary>
    @XmlAttribute(name = "AutoRefresh")
    public boolean AutoRefresh;

    /// <summary>
    /// 是否启用
    /// </summary>
    @XmlAttribute(name = "Enable")
    public boolean Enable;

    /// <summary>
    /// 缓存类型
    /// </summary>
    @XmlAttribute(name = "CacheType")
    public MemoryCacheType CacheType;

    /// 缓存存储解决方案
    @XmlAttribute(name = "Solution")
    public MemoryCacheSolution Solution ;

    /// redis的连接地址
    @XmlAttribute(name = "RedisUrl")
    public String RedisUrl;

    //endregion
}
