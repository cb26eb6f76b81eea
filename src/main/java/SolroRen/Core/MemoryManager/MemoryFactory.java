package SolroRen.Core.MemoryManager;

import SolroRen.Core.MemoryManager.Meta.MemoryInfo;
import SolroRen.Core.MemoryManager.Meta.MemoryMetaInfo;
import SolroRen.Core.MemoryManager.Meta.MemorySettingInfo;
import SolroRen.Core.MemoryManager.Meta.MemorySettingListInfo;
import SolroRen.Core.MemoryManager.Meta.MemorySource;
import SolroRen.Core.MemoryManager.Redis.RedisMemoryController;
import SolroRen.Core.MemoryManager.StaticMemoryCache.StaticMemoryHelper;
import SolroRen.Init.ConfigurationManager.ConfigurationController;
import SolroRen.Init.Debugger;
import SolroRen.Init.Extensions.PathExtension;
import SolroRen.Init.Extensions.StringExtension;

import java.io.File;

import javax.xml.bind.JAXBContext;

/**
 * Finds the cache settings named in the file of the app setting MemoryCatchFilePath and stores
 * values in the backend that each setting's CacheSource names.
 */
public class MemoryFactory {
    private static MemorySettingListInfo settingList;
    private static RedisMemoryController redisController;

    private static synchronized MemorySettingListInfo getSettingList() {
        String path = ConfigurationController.AppSettings("MemoryCatchFilePath");
        if (settingList == null && !StringExtension.IsNullOrEmpty(path)) {
            File file = new File(path);
            if (!file.isAbsolute()) {
                file = new File(PathExtension.getApplicationPath(), path);
            }
            try {
                settingList = (MemorySettingListInfo) JAXBContext.newInstance(MemorySettingListInfo.class)
                        .createUnmarshaller().unmarshal(file);
            } catch (Exception e) {
                Debugger.LogFactory.error("Can't load cache settings " + file, e);
            }
        }
        return settingList;
    }

    private static synchronized RedisMemoryController getRedisController() {
        if (redisController == null) {
            redisController = new RedisMemoryController(getSettingList().RedisUrl);
        }
        return redisController;
    }

    /**
     * A fresh copy of the named setting, or null when the name is empty or unknown or no settings
     * file is configured.
     */
    public static MemoryMetaInfo findCacheMetaInfo(String cacheSettingKey) {
        if (StringExtension.IsNullOrEmpty(cacheSettingKey) || getSettingList() == null
                || settingList.SettingList == null) {
            return null;
        }
        MemorySettingInfo setting = settingList.SettingList.get(cacheSettingKey);
        if (setting == null) {
            return null;
        }
        MemoryMetaInfo meta = new MemoryMetaInfo();
        meta.CacheSettingName = setting.CacheSettingName;
        meta.Duration = setting.Duration;
        meta.AutoRefresh = setting.AutoRefresh;
        meta.Enable = setting.Enable;
        meta.CacheType = setting.CacheType;
        meta.CacheSource = setting.CacheSource;
        return meta;
    }

    /**
     * Stores the value that meta's Action builds, or reads it back when it is there.
     */
    public static <T> MemoryInfo<T> set(MemoryMetaInfo meta) throws Exception {
        if (meta.CacheSource == MemorySource.Redis) {
            return getRedisController().addMemoryCache(meta);
        }
        return StaticMemoryHelper.addMemoryCache(meta);
    }
}
