/*
 * Keeps a per-user set of read message ids in a binary file that holds an AVL tree, so a lookup
 * reads only one path of nodes. The 20-byte head has the version int at offset 0 and the root
 * node's offset at 4. Each node is 20 bytes appended at the file's end: id, status, left offset,
 * right offset and height, where an offset of 0 means no child. The constructor checks or upgrades
 * the file before use. isMsgRead, msgIsRead and clear are synchronized so they do not interleave
 * on the shared file.
 */
package com.lanterel.kaikaifarm.user.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class MsgReadRecorderImpl implements MsgReadRecorder {

    /**
     * Formatted with the user id, e.g. id 7 gives msg_extra_7.bin in the message-center folder.
     */
    private static final String FILE_NAME = "msg_extra_%d.bin";
    private File cFile;
    private static final long ROOT_POINTER = 4;
    private static final int STRUCTURE_VERSION = 2;
    /**
     * Status stored for read messages; isMsgRead treats any other value as unread.
     */
    private static final int MSG_IS_READ = 1;

    public MsgReadRecorderImpl(int u_id) {
        try {
            cFile = new File(AppFileManager.getMsgCenterDir(), String.format(Locale.CHINESE, FILE_NAME, u_id));
            if (cFile.exists()) {
                RandomAccessFile rFile = new RandomAccessFile(cFile, "r");
                // Fewer than 4 bytes cannot hold a version int, so the file is dropped and rebuilt
                // by the next msgIsRead.
                if (rFile.length() < ROOT_POINTER) {
                    rFile.close();
                    cFile.delete();
                } else {
                    int version = rFile.readInt();
                    // Version 2 files are kept, version 1 files are rebuilt in the new layout, and
                    // any other version is deleted.
                    switch (version) {
                        case STRUCTURE_VERSION:
                            rFile.close();
                            break;
                        case 1:
                            rFile.close();
                            upgrade1To2(cFile);
                            break;
                        default:
                            rFile.close();
                            cFile.delete();
                            break;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (cFile.exists()) {
                cFile.delete();
            }
        }
    }

    /**
     * Walks a version-1 tree in order, starting from the pointer slot at the given offset. For
     * each node it reads the id and status from the first 8 bytes, recurses into the child offsets
     * at +8 and +12, and inserts the pair into the new file's tree. Returns the offset read from
     * the slot, which is 0 for an empty subtree.
     */
    private long accessPointer(RandomAccessFile fHand, RandomAccessFile tempFileHand, long pointer) throws IOException {
        fHand.seek(pointer);
        long nodePos = fHand.readInt();
        if (nodePos != 0) {
            fHand.seek(nodePos);
            int msgId = fHand.readInt();
            int msgStatus = fHand.readInt();
            accessPointer(fHand, tempFileHand, nodePos + 8);
            insertAVLNode(msgId, msgStatus, tempFileHand, ROOT_POINTER);
            accessPointer(fHand, tempFileHand, nodePos + 12);
        }
        return nodePos;
    }

    /**
     * Copies the tree into a sibling ".temp" file, then deletes the old file. The copy is renamed
     * into its place only if that deletion succeeded.
     */
    private void upgrade1To2(File f) {
        File tempFile = new File(f.getParentFile(), f.getName() + ".temp");
        try {
            RandomAccessFile fHand = new RandomAccessFile(f, "r");
            RandomAccessFile tempFileHand = new RandomAccessFile(tempFile, "rw");
            // Reserves the 20-byte head so the first inserted node lands at offset 20. The file
            // pointer is still 0, so the version below goes to the start.
            tempFileHand.setLength(getFileHeadLength());
            tempFileHand.writeInt(STRUCTURE_VERSION);
            accessPointer(fHand, tempFileHand, ROOT_POINTER);
            tempFileHand.close();
            fHand.close();
            if (f.delete()) {
                tempFile.renameTo(f);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Head size in bytes, 20 in total; files shorter than this are treated as having no tree.
     */
    private long getFileHeadLength() {
        long headLength = 4 // 版本号
                + 4 // 根节点的节点位置
                + 12; // 测试节点
        return headLength;
    }

    @Override
    public synchronized boolean isMsgRead(int msgId) {
        boolean is_msg_read = false;
        RandomAccessFile rFile = null;
        try {
            if (cFile.exists()) {
                rFile = new RandomAccessFile(cFile, "r");
                long file_length = rFile.length();
                if (file_length < getFileHeadLength()) {
                    rFile.close();
                    return false;
                }
                int version = rFile.readInt();
                if (version != STRUCTURE_VERSION) {
                    rFile.close();
                    return false;
                }
                // Binary search from the root: each step reads a node's id and follows its left
                // (+8) or right (+12) offset until the id matches or a child offset is 0. Example:
                // looking up 7 at a node with id 5 skips the status and left offset, 8 bytes, and
                // then reads the right offset.
                rFile.seek(ROOT_POINTER);
                int node_pos = rFile.readInt();
                for(;;) {
                    rFile.seek(node_pos);
                    int node_msg_id = rFile.readInt();
                    if (msgId < node_msg_id) {
                        rFile.skipBytes(4);
                        node_pos = rFile.readInt();
                        if (node_pos == 0) {
                            break;
                        }
                    } else if (msgId > node_msg_id) {
                        rFile.skipBytes(8);
                        node_pos = rFile.readInt();
                        if (node_pos == 0) {
                            break;
                        }
                    } else {
                        int msg_status = rFile.readInt();
                        if (msg_status == MSG_IS_READ) {
                            is_msg_read = true;
                        } else {
                            is_msg_read = false;
                        }
                        break;
                    }
                }
                rFile.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // 文件无效，对文件进行删除
            if (cFile.exists()) {
                // A failed open is the FileNotFoundException above, so rFile is set here.
                try {
                    rFile.close();
                } catch (IOException ignored) {
                }
                cFile.delete();
            }
        }
        return is_msg_read;
    }

    /**
     * Marks an id as read, first creating the file or resetting it when it is short or has another
     * version.
     */
    @Override
    public synchronized void msgIsRead(int msgId) {
        RandomAccessFile rFile = null;
        try {
            rFile = new RandomAccessFile(cFile, "rw");
            long fLength = rFile.length();
            // A new or too-short file gets a 20-byte head, with the version written at offset 0,
            // where the pointer sits right after opening.
            if (fLength == 0 || fLength < getFileHeadLength()) {
                rFile.setLength(getFileHeadLength());
                rFile.writeInt(STRUCTURE_VERSION);
            } else {
                int version = rFile.readInt();
                // A wrong version resets the file to a fresh head: it is truncated to 20 bytes and
                // the root offset and padding are zeroed, so earlier ids are dropped.
                if (version != STRUCTURE_VERSION) {
                    byte[] head_bytes = new byte[(int) getFileHeadLength() - 4];
                    rFile.setLength(getFileHeadLength());
                    rFile.seek(0);
                    rFile.writeInt(STRUCTURE_VERSION);
                    rFile.write(head_bytes);
                }
            }
            // Inserting an id that is already present only overwrites its status.
            insertAVLNode(msgId, MSG_IS_READ, rFile, ROOT_POINTER);
            rFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // 文件无效，对文件进行删除
            if (cFile.exists()) {
                // A failed open is the FileNotFoundException above, so rFile is set here.
                try {
                    rFile.close();
                } catch (IOException ignored) {
                }
                cFile.delete();
            }
        }
    }

    @Override
    public synchronized void clear() {
        // Deleting the file forgets every read id; the next msgIsRead creates it again.
        if (cFile.exists()) {
            cFile.delete();
        }
    }

    /**
     * An absent child has height -1 and a leaf has 0, so a parent is one higher than its taller
     * child and the balance checks compare against 2.
     */
    private int getHeight(RandomAccessFile hand, long nodePos) throws IOException {
        if (nodePos == 0) {
            return -1;
        }
        hand.seek(nodePos + 16);
        return hand.readInt();
    }

    /**
     * Single right rotation for a left-left imbalance at E. E's left child F becomes the subtree
     * root, F's right subtree becomes E's left, and E becomes F's right child. E's height is
     * computed first because F's height depends on it. The caller writes the returned offset into
     * the parent's slot.
     */
    private long rotateLLRight(RandomAccessFile hand, long nodeEPos) throws IOException {
        hand.seek(nodeEPos + 8);
        long nodeFPos = hand.readInt();
        long nodeERightPos = hand.readInt();
        hand.seek(nodeFPos + 8);
        int nodeFLeftPos = hand.readInt();
        int nodeFRightPos = hand.readInt();

        hand.seek(nodeEPos + 8);
        hand.writeInt(nodeFRightPos);

        hand.seek(nodeFPos + 12);
        hand.writeInt((int) nodeEPos);

        int nodeEHeight = Math.max(getHeight(hand, nodeFRightPos), getHeight(hand, nodeERightPos)) + 1;
        hand.seek(nodeEPos + 16);
        hand.writeInt(nodeEHeight);

        int nodeFHeight = Math.max(getHeight(hand, nodeFLeftPos), nodeEHeight) + 1;
        hand.seek(nodeFPos + 16);
        hand.writeInt(nodeFHeight);

        return nodeFPos;
    }

    /**
     * Mirror of rotateLLRight: E's right child F rises, F's left subtree moves to E's right, and E
     * becomes F's left child.
     */
    private long rotateRRLeft(RandomAccessFile hand, long nodeEPos) throws IOException {
        hand.seek(nodeEPos + 8);
        long nodeELPos = hand.readInt();
        long nodeFPos = hand.readInt();
        hand.seek(nodeFPos + 8);
        int nodeFLPos = hand.readInt();
        int nodeFRPos = hand.readInt();

        hand.seek(nodeEPos + 12);
        hand.writeInt(nodeFLPos);

        hand.seek(nodeFPos + 8);
        hand.writeInt((int) nodeEPos);

        int nodeEHeight = Math.max(getHeight(hand, nodeELPos), getHeight(hand, nodeFLPos)) + 1;
        hand.seek(nodeEPos + 16);
        hand.writeInt(nodeEHeight);

        int nodeFHeight = Math.max(getHeight(hand, nodeFRPos), nodeEHeight) + 1;
        hand.seek(nodeFPos + 16);
        hand.writeInt(nodeFHeight);

        return nodeFPos;
    }

    /**
     * Left-right case: rotates E's left child left, stores the result in E's left slot, then
     * rotates E right.
     */
    private long rotateLRLeftRight(RandomAccessFile hand, long nodeEPos) throws IOException {
        hand.seek(nodeEPos + 8);
        long nodeFPos = hand.readInt();
        long newFPos = rotateRRLeft(hand, nodeFPos);
        hand.seek(nodeEPos + 8);
        hand.writeInt((int) newFPos);
        long newEPos = rotateLLRight(hand, nodeEPos);
        return newEPos;
    }

    /**
     * Right-left case: rotates E's right child right, relinks it in E's right slot, then rotates E
     * left.
     */
    private long rotateRLRightLeft(RandomAccessFile hand, long nodeEPos) throws IOException {
        hand.seek(nodeEPos + 12);
        long nodeFPos = hand.readInt();
        long newFPos = rotateLLRight(hand, nodeFPos);
        hand.seek(nodeEPos + 12);
        hand.writeInt((int) newFPos);
        long newEPos = rotateRRLeft(hand, nodeEPos);
        return newEPos;
    }

    /**
     * Inserts or updates an id in the subtree whose root offset is stored at nodePointer. It then
     * rebalances that subtree and returns the new root offset, which callers also write back into
     * their slot. Recursion depth follows the tree height.
     */
    public long insertAVLNode(int msgId, int msgStatus, RandomAccessFile hand, long nodePointer) throws IOException {
        hand.seek(nodePointer);
        long nodePos = hand.readInt();
        if (nodePos == 0) {
            // Each new node is appended at the file's end with no children and height 0.
            nodePos = hand.length();
            hand.seek(nodePos);
            hand.writeInt(msgId);
            hand.writeInt(msgStatus);
            hand.writeInt(0);
            hand.writeInt(0);
            hand.writeInt(0);
            hand.seek(nodePointer);
            // The node is linked before the code below runs, so it is treated as an existing node
            // with an equal id: its status is rewritten and its height set.
            hand.writeInt((int) nodePos);
        }
        hand.seek(nodePos);
        int nodeMsgId = hand.readInt();
        hand.seek(nodePos + 8);
        long nodeLeftPos = hand.readInt();
        long nodeRightPos = hand.readInt();

        if(msgId < nodeMsgId) {
            nodeLeftPos = insertAVLNode(msgId, msgStatus, hand, nodePos + 8);
            hand.seek(nodePos + 8);
            hand.writeInt((int) nodeLeftPos);

            // Example: inserting 5, 3, then 1 into an empty file puts nodes at 20, 40 and 60. Back
            // at node 20 the left height is 1 and the right is -1, so the difference is 2. Since 1
            // < 3, rotateLLRight makes node 40 the root, written at offset 4, with height 1 and
            // both children at height 0.
            if (getHeight(hand, nodeLeftPos) - getHeight(hand, nodeRightPos) == 2) {
                // 对比左子树
                hand.seek(nodeLeftPos);
                int nodeLeftMsgId = hand.readInt();
                // An id smaller than the left child's id went into that child's left subtree and
                // needs a single rotation; otherwise it went right and needs the double rotation.
                if (msgId < nodeLeftMsgId) {
                    nodePos = rotateLLRight(hand, nodePos);
                    hand.seek(nodePointer);
                    hand.writeInt((int) nodePos);
                } else {
                    nodePos = rotateLRLeftRight(hand, nodePos);
                    hand.seek(nodePointer);
                    hand.writeInt((int) nodePos);
                }
            }
        } else if (msgId > nodeMsgId) {
            nodeRightPos = insertAVLNode(msgId, msgStatus, hand, nodePos + 12);
            hand.seek(nodePos + 12);
            hand.writeInt((int) nodeRightPos);

            if (getHeight(hand, nodeRightPos) - getHeight(hand, nodeLeftPos) == 2) {
                // 对比右子树
                hand.seek(nodeRightPos);
                int nodeRightMsgId = hand.readInt();
                // An id smaller than the right child's id went into that child's left subtree, so
                // the right-left double rotation is used.
                if (msgId < nodeRightMsgId) {
                    nodePos = rotateRLRightLeft(hand, nodePos);
                    hand.seek(nodePointer);
                    hand.writeInt((int) nodePos);
                } else {
                    nodePos = rotateRRLeft(hand, nodePos);
                    hand.seek(nodePointer);
                    hand.writeInt((int) nodePos);
                }
            }
        } else {
            hand.seek(nodePos + 4);
            hand.writeInt(msgStatus);
        }
        // A rotation above made another node the subtree root, so its children are read again.
        hand.seek(nodePos + 8);
        nodeLeftPos = hand.readInt();
        nodeRightPos = hand.readInt();
        int height = Math.max(getHeight(hand, nodeLeftPos), getHeight(hand, nodeRightPos)) +1;
        hand.seek(nodePos + 16);
        hand.writeInt(height);
        return nodePos;
    }
}
