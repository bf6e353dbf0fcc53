/*
 * Spring Batch step that archives the imported mobile-phone file. It copies the file at the
 * configured path into an archive directory, and the job continues even if the copy fails.
 */
package com.calvatro.back.coupon.business.write.manage.springbatch;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;

public class ArchiveMobilePhoneImportFileTasklet implements Tasklet {
	/**
	 * Path of the file to archive. It must be set before execute runs, because a null path makes
	 * the File constructor throw.
	 */
	private String inputFile;

	public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) {
		try {
			// The directory path is relative, so it resolves against the process working
			// directory.
			File file = new File("archive");
			// This also creates missing parent directories and does not fail if the directory
			// already exists.
			FileUtils.forceMkdir(file);
			FileUtils.copyFileToDirectory(new File(inputFile), file);
		} catch (IOException e) {
			// The error is only logged, so the step still reports FINISHED below.
			OdyExceptionFactory.log(e);
		} 
		return RepeatStatus.FINISHED;
	}


	public String getInputFile() {
		return inputFile;
	}

	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
	}
}
