// Stand-in for the platform's data task reader (com.calvatro.project.support.data.task.DefaultDataTaskRead): reads
// the task files DefaultDataTaskWrite keeps in the local storage folder.
package com.calvatro.project.support.data.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.jdbc.JdbcDao;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

public class DefaultDataTaskRead implements IDataTaskRead {

    public DefaultDataTaskRead(JdbcDao jdbcDao) {
    }

    @Override
    public DataTask getTask(Long id) {
        return id == null ? null : read(DefaultDataTaskWrite.folder().resolve(id + ".json"));
    }

    @Override
    public List<DataTask> listTasks(Long companyId, String taskType, String dataType, int limit) {
        List<DataTask> tasks = new ArrayList<>();
        if (!Files.isDirectory(DefaultDataTaskWrite.folder())) {
            return tasks;
        }
        try (Stream<Path> files = Files.list(DefaultDataTaskWrite.folder())) {
            files.filter(p -> p.toString().endsWith(".json")).map(this::read).filter(Objects::nonNull)
                .filter(t -> companyId == null || companyId.equals(t.getCompanyId()))
                .filter(t -> taskType == null || taskType.equals(t.getTaskType()))
                .filter(t -> dataType == null || dataType.equals(t.getDataType()))
                .sorted(Comparator.comparing(DataTask::getId).reversed())
                .limit(limit)
                .forEach(tasks::add);
        } catch (IOException e) {
            throw new IllegalStateException("listing data tasks failed", e);
        }
        return tasks;
    }

    private DataTask read(Path file) {
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            JSONObject record = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            Class<?> type = Class.forName(record.getString("class"));
            if (!DataTask.class.isAssignableFrom(type)) {
                return null;
            }
            return (DataTask) record.getJSONObject("task").toJavaObject(type);
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
