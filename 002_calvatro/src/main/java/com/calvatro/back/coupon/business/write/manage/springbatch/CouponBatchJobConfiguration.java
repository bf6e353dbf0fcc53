package com.calvatro.back.coupon.business.write.manage.springbatch;

import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.file.FlatFileItemReader;
import org.springframework.batch.item.file.builder.FlatFileItemReaderBuilder;
import org.springframework.batch.item.file.transform.DelimitedLineTokenizer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.FileSystemResource;

/**
 * The Spring Batch jobs that send coupons to the lines of an uploaded file, started through the
 * "jobLauncher" bean with the file and the coupon theme as job parameters:
 * simpleFileImportJob (lines "mobile phone,amount", then the file is archived) and
 * sendUserFileImportJob (lines "user id,mobile phone").
 */
@Configuration
@EnableBatchProcessing
public class CouponBatchJobConfiguration {
    private static final int DEFAULT_CHUNK = 2000;

    @Bean
    public Job simpleFileImportJob(JobBuilderFactory jobs, Step mobilePhoneSendStep, Step mobilePhoneArchiveStep) {
        return jobs.get("simpleFileImportJob").start(mobilePhoneSendStep).next(mobilePhoneArchiveStep).build();
    }

    @Bean
    public Job sendUserFileImportJob(JobBuilderFactory jobs, Step sendUserStep) {
        return jobs.get("sendUserFileImportJob").start(sendUserStep).build();
    }

    @Bean
    public Step mobilePhoneSendStep(StepBuilderFactory steps, FlatFileItemReader<MobilePhone> mobilePhoneReader,
                                    MobilePhoneItemWriter mobilePhoneItemWriter) {
        return steps.get("mobilePhoneSendStep").<MobilePhone, MobilePhone>chunk(DEFAULT_CHUNK)
                .reader(mobilePhoneReader).processor(new MobilePhoneItemProcessor()).writer(mobilePhoneItemWriter)
                .faultTolerant().skip(Exception.class).skipLimit(10000).build();
    }

    @Bean
    public Step mobilePhoneArchiveStep(StepBuilderFactory steps, ArchiveMobilePhoneImportFileTasklet archiveTasklet) {
        return steps.get("mobilePhoneArchiveStep").tasklet(archiveTasklet).build();
    }

    @Bean
    public Step sendUserStep(StepBuilderFactory steps, FlatFileItemReader<SendUserDTO> sendUserReader,
                             SendUserItemWriter sendUserItemWriter) {
        return steps.get("sendUserStep").<SendUserDTO, SendUserDTO>chunk(DEFAULT_CHUNK)
                .reader(sendUserReader).processor(new SendUserItemProcessor()).writer(sendUserItemWriter).build();
    }

    @Bean
    @StepScope
    public FlatFileItemReader<MobilePhone> mobilePhoneReader(@Value("#{jobParameters['inputFile']}") String inputFile) {
        // A line may hold the phone only; the amount column is then empty.
        DelimitedLineTokenizer tokenizer = new DelimitedLineTokenizer(",");
        tokenizer.setNames("mobilephone", "amount");
        tokenizer.setStrict(false);
        return new FlatFileItemReaderBuilder<MobilePhone>().name("mobilePhoneReader").resource(new FileSystemResource(inputFile))
                .lineTokenizer(tokenizer).fieldSetMapper(new MobilePhoneFieldSetMapper()).build();
    }

    @Bean
    @StepScope
    public FlatFileItemReader<SendUserDTO> sendUserReader(@Value("#{jobParameters['inputFile']}") String inputFile) {
        return new FlatFileItemReaderBuilder<SendUserDTO>().name("sendUserReader").resource(new FileSystemResource(inputFile))
                .delimited().delimiter(",").names("userId", "telPhone").fieldSetMapper(new SendUserFieldSetMapper()).build();
    }

    @Bean
    @StepScope
    public MobilePhoneItemWriter mobilePhoneItemWriter(@Value("#{jobParameters['generateBatchId']}") Long generateBatchId,
                                                       @Value("#{jobParameters['couponThemePoJsonString']}") String couponThemePoJsonString,
                                                       @Value("#{jobParameters['currentUserId']}") Long currentUserId,
                                                       @Value("#{jobParameters['currentUserName']}") String currentUserName,
                                                       @Value("#{jobParameters['companyId']}") Long companyId,
                                                       @Value("#{jobParameters['lineTotalCount']}") Long lineTotalCount) {
        MobilePhoneItemWriter writer = new MobilePhoneItemWriter();
        writer.setGenerateBatchId(generateBatchId);
        writer.setCouponThemePoJsonString(couponThemePoJsonString);
        writer.setCurrentUserId(currentUserId);
        writer.setCurrentUserName(currentUserName);
        writer.setCompanyId(companyId);
        writer.setLineTotalCount(lineTotalCount);
        return writer;
    }

    @Bean
    @StepScope
    public SendUserItemWriter sendUserItemWriter(@Value("#{jobParameters['generateBatchId']}") Long generateBatchId,
                                                 @Value("#{jobParameters['couponThemePoJsonString']}") String couponThemePoJsonString) {
        SendUserItemWriter writer = new SendUserItemWriter();
        writer.setGenerateBatchId(generateBatchId);
        writer.setCouponThemePoJsonString(couponThemePoJsonString);
        return writer;
    }

    @Bean
    @StepScope
    public ArchiveMobilePhoneImportFileTasklet archiveTasklet(@Value("#{jobParameters['inputFile']}") String inputFile) {
        ArchiveMobilePhoneImportFileTasklet tasklet = new ArchiveMobilePhoneImportFileTasklet();
        tasklet.setInputFile(inputFile);
        return tasklet;
    }
}
