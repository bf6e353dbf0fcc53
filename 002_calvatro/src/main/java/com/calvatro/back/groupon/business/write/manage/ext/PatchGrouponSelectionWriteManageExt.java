package com.calvatro.back.groupon.business.write.manage.ext;

import com.calvatro.back.selection.business.write.manage.selection.impl.SelectionWriteManageImpl;

import org.springframework.stereotype.Service;

/**
 * 拼团商品 写服务处理类
 */
@Service("patchGrouponSelectionWriteManageExt")
public class PatchGrouponSelectionWriteManageExt extends SelectionWriteManageImpl {
}
