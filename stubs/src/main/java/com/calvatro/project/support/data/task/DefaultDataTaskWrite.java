// Stand-in for the platform's data task writer (com.calvatro.project.support.data.task.DefaultDataTaskWrite): each
// task is a JSON file <id>.json in the data-tasks folder of the local storage folder (setting stubs.storage.dir),
// replaced whole on every save; the JDBC DAO and transaction manager it is given are not needed for that.
package com.calvatro.project.support.data.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.architecture.odfs.upload.client.OdfsUploadClient;
import com.calvatro.db.jdbc.JdbcDao;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import org.springframework.transaction.PlatformTransactionManager;

public class DefaultDataTaskWrite implements IDataTaskWrite {

    public DefaultDataTaskWrite(JdbcDao jdbcDao, PlatformTransactionManager transactionManager) {
    }

    static Path folder() {
        return OdfsUploadClient.rootPath().resolve("data-tasks");
    }

    @Override
    public synchronized void saveTask(DataTask task) {
        if (task.getId() == null) {
            task.setId(SEQUtil.getUUID());
            task.setCreateTime(new Date());
        }
        task.setUpdateTime(new Date());
        JSONObject record = new JSONObject();
        record.put("class", task.getClass().getName());
        record.put("task", task);
        try {
            Files.createDirectories(folder());
            Path tmp = folder().resolve(task.getId() + ".json.tmp");
            Files.write(tmp, JSON.toJSONString(record).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp, folder().resolve(task.getId() + ".json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException("saving data task " + task.getId() + " failed", e);
        }
    }
}
