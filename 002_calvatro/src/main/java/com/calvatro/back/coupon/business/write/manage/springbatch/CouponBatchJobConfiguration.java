/*
 * Defines Spring Batch jobs that read a comma-separated file, pass each item through a processor,
 * and hand chunks to a writer that sends coupons. The mobile phone job then runs an archive step
 * on the same file. Each job wraps its reader and writer in a FileRun, which is registered as its
 * step's reader, writer and step listener. Because of this, beforeStep builds both from that
 * execution's job parameters, stream calls go to the built reader and write goes to the built
 * writer. A further bean widens the job parameter column at startup.
 */
package com.calvatro.back.coupon.business.write.manage.springbatch;

import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;

import java.util.List;
import java.util.function.Function;

import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamReader;
import org.springframework.batch.item.ItemWriter;
import org.springframework.batch.item.file.FlatFileItemReader;
import org.springframework.batch.item.file.builder.FlatFileItemReaderBuilder;
import org.springframework.batch.item.file.transform.DelimitedLineTokenizer;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.autoconfigure.batch.BatchDataSourceScriptDatabaseInitializer;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.FileSystemResource;

/**
 * The Spring Batch jobs that send coupons to the lines of an uploaded file, started through the
 * "jobLauncher" bean with the file and the coupon theme as job parameters:
 * simpleFileImportJob (lines "mobile phone,amount", then the file is archived) and
 * sendUserFileImportJob (lines "user id,mobile phone").
 * The reader and writer of a run are built from that run's job parameters when its step starts (no step-scoped
 * beans: the job executor fetches every bean definition at start, where no step is active).
 */
@Configuration
@EnableBatchProcessing
public class CouponBatchJobConfiguration {
    /**
     * Both steps read and process up to this many items and then pass them to the writer as one
     * list in one transaction. For example, a 4500-line file is written as chunks of 2000, 2000
     * and 500.
     */
    private static final int DEFAULT_CHUNK = 2000;

    @Bean
    public Job simpleFileImportJob(JobBuilderFactory jobs, StepBuilderFactory steps, AutowireCapableBeanFactory beans) {
        FileRun<MobilePhone> run = new FileRun<>(p -> mobilePhoneReader(p.getString("inputFile")), p -> {
            MobilePhoneItemWriter writer = new MobilePhoneItemWriter();
            // The writer is created with new, not by the container, so autowireBean is what fills
            // its injected fields; without it those fields would stay null when write runs.
            beans.autowireBean(writer);
            writer.setGenerateBatchId(p.getLong("generateBatchId"));
            writer.setCouponThemePoJsonString(p.getString("couponThemePoJsonString"));
            writer.setCurrentUserId(p.getLong("currentUserId"));
            writer.setCurrentUserName(p.getString("currentUserName"));
            writer.setCompanyId(p.getLong("companyId"));
            writer.setLineTotalCount(p.getLong("lineTotalCount"));
            return writer;
        });
        // skip(Exception.class) with skipLimit(10000) lets the step go on past failing items of
        // any exception type, up to 10000 skips, after which the step fails. The cast selects the
        // StepExecutionListener overload of listener, so beforeStep is called on the FileRun.
        // Because the FileRun is also an ItemStream passed as reader, the builder opens, updates
        // and closes it.
        Step send = steps.get("mobilePhoneSendStep").<MobilePhone, MobilePhone>chunk(DEFAULT_CHUNK)
                .reader(run).processor(new MobilePhoneItemProcessor()).writer(run)
                .faultTolerant().skip(Exception.class).skipLimit(10000).listener((StepExecutionListener) run).build();
        // A fresh archive tasklet is built on each execution and given the inputFile of the
        // running job parameters, the same path the send step read.
        Tasklet archive = (contribution, context) -> {
            ArchiveMobilePhoneImportFileTasklet tasklet = new ArchiveMobilePhoneImportFileTasklet();
            tasklet.setInputFile(context.getStepContext().getStepExecution().getJobParameters().getString("inputFile"));
            return tasklet.execute(contribution, context);
        };
        // The archive step starts only after the send step completes; with this plain start/next
        // flow, a failed send step ends the job before the file is archived.
        return jobs.get("simpleFileImportJob").start(send).next(steps.get("mobilePhoneArchiveStep").tasklet(archive).build()).build();
    }

    @Bean
    public Job sendUserFileImportJob(JobBuilderFactory jobs, StepBuilderFactory steps, AutowireCapableBeanFactory beans) {
        // Same layout as the first job, but the delimited builder's tokenizer is strict by
        // default. A line whose column count differs from userId and telPhone raises a parse
        // error, and with no skip policy on this step that error fails the step.
        FileRun<SendUserDTO> run = new FileRun<>(p -> new FlatFileItemReaderBuilder<SendUserDTO>().name("sendUserReader")
                .resource(new FileSystemResource(p.getString("inputFile"))).delimited().delimiter(",").names("userId", "telPhone")
                .fieldSetMapper(new SendUserFieldSetMapper()).build(), p -> {
            // This writer is given only the batch id and the theme JSON; unlike the mobile phone
            // writer, it receives no user, company or line count parameters.
            SendUserItemWriter writer = new SendUserItemWriter();
            beans.autowireBean(writer);
            writer.setGenerateBatchId(p.getLong("generateBatchId"));
            writer.setCouponThemePoJsonString(p.getString("couponThemePoJsonString"));
            return writer;
        });
        // No faultTolerant or skip settings here, so the first exception from reading, processing
        // or writing ends the step as failed.
        Step step = steps.get("sendUserStep").<SendUserDTO, SendUserDTO>chunk(DEFAULT_CHUNK)
                .reader(run).processor(new SendUserItemProcessor()).writer(run).listener((StepExecutionListener) run).build();
        return jobs.get("sendUserFileImportJob").start(step).build();
    }

    /**
     * The callers hand the whole coupon theme as JSON in one job parameter, longer than Spring Batch's
     * 250-character parameter column: widen it once the batch tables exist.
     */
    @Bean
    public InitializingBean couponBatchParameterColumn(JdbcTemplate jdbc, ObjectProvider<BatchDataSourceScriptDatabaseInitializer> tables) {
        // The empty ifAvailable consumer only forces the batch schema initializer bean, when one
        // is defined, to be created before this runs, so the batch tables exist when the ALTER
        // executes. The MODIFY syntax is MySQL-style, and the statement runs each time the context
        // initializes this bean.
        return () -> {
            tables.ifAvailable(t -> { });
            jdbc.execute("ALTER TABLE BATCH_JOB_EXECUTION_PARAMS MODIFY STRING_VAL TEXT");
        };
    }

    private static FlatFileItemReader<MobilePhone> mobilePhoneReader(String inputFile) {
        // A line may hold the phone only; the amount column is then empty.
        DelimitedLineTokenizer tokenizer = new DelimitedLineTokenizer(",");
        tokenizer.setNames("mobilephone", "amount");
        // Non-strict mode is what keeps a one-column line from throwing; in the default strict
        // mode, a line whose column count differs from the two names raises a parse error.
        tokenizer.setStrict(false);
        return new FlatFileItemReaderBuilder<MobilePhone>().name("mobilePhoneReader").resource(new FileSystemResource(inputFile))
                .lineTokenizer(tokenizer).fieldSetMapper(new MobilePhoneFieldSetMapper()).build();
    }

    /** Reader and writer of one step run, built in beforeStep (before the reader is opened) from the job parameters. */
    static class FileRun<T> implements ItemStreamReader<T>, ItemWriter<T>, StepExecutionListener {
        /**
         * Factories applied once per step execution in beforeStep; they belong to the job bean and
         * are reused by every run of that job.
         */
        private final Function<JobParameters, FlatFileItemReader<T>> readers;
        private final Function<JobParameters, ItemWriter<T>> writers;
        /**
         * ThreadLocal holders keep each run's reader and writer on the thread that runs the step,
         * so two executions of the same job on different threads do not share them. Both steps use
         * no task executor, so every call of one run comes on that one thread.
         */
        private final ThreadLocal<FlatFileItemReader<T>> reader = new ThreadLocal<>();
        private final ThreadLocal<ItemWriter<T>> writer = new ThreadLocal<>();

        FileRun(Function<JobParameters, FlatFileItemReader<T>> readers, Function<JobParameters, ItemWriter<T>> writers) {
            this.readers = readers;
            this.writers = writers;
        }

        @Override
        public void beforeStep(StepExecution stepExecution) {
            // Spring Batch calls beforeStep before it opens the step's streams, so the reader
            // exists when open comes. A read, open or update on a thread where beforeStep has not
            // run finds a null ThreadLocal and throws NullPointerException.
            reader.set(readers.apply(stepExecution.getJobParameters()));
            writer.set(writers.apply(stepExecution.getJobParameters()));
        }

        @Override
        public ExitStatus afterStep(StepExecution stepExecution) {
            // Returning null keeps the exit status that the step itself computed.
            return null;
        }

        @Override
        public T read() throws Exception {
            // FlatFileItemReader returns null once the file is exhausted, which ends the step's
            // read loop.
            return reader.get().read();
        }

        @Override
        public void write(List<? extends T> items) throws Exception {
            // Each call gets one chunk of at most 2000 items; items the processor filtered out by
            // returning null are not in the list.
            writer.get().write(items);
        }

        @Override
        public void open(ExecutionContext executionContext) {
            // The execution context holds the reader's saved position, so a restarted execution
            // resumes after the lines already committed; update records that position at each
            // chunk commit.
            reader.get().open(executionContext);
        }

        @Override
        public void update(ExecutionContext executionContext) {
            reader.get().update(executionContext);
        }

        @Override
        public void close() {
            // The finally block clears both ThreadLocals even if closing the file throws, so a
            // pooled thread does not carry this run's reader and writer into a later run.
            try {
                reader.get().close();
            } finally {
                reader.remove();
                writer.remove();
            }
        }
    }
}
